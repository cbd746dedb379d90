package Models.Stock;

/**
 * Un bon de sortie : des produits que le local de ce poste envoie à un autre local ; la base donne son code.
 */
public class BonSortie extends Bon {
}
