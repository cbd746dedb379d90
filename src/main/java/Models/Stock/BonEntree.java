package Models.Stock;

/**
 * Un bon d'entrée : des produits reçus d'un autre local par le local de ce poste ; son code est tapé.
 */
public class BonEntree extends Bon {
}
