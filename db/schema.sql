-- Schema of the ERP database (MariaDB). Load it into an empty database:
--   mariadb -uroot -e "CREATE DATABASE erp CHARACTER SET utf8mb4" && mariadb -uroot erp < db/schema.sql

CREATE TABLE local (
    idlocal INT AUTO_INCREMENT PRIMARY KEY,
    nom VARCHAR(100) NOT NULL UNIQUE
);

CREATE TABLE profile (
    idprofile INT AUTO_INCREMENT PRIMARY KEY,
    nom VARCHAR(100) NOT NULL,
    prenom VARCHAR(100) NOT NULL,
    local VARCHAR(100) NOT NULL,
    stock_negatif BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE client (
    codeclient INT AUTO_INCREMENT PRIMARY KEY,
    cin CHAR(8) UNIQUE,
    nomcomplet VARCHAR(150) NOT NULL DEFAULT '',
    nom VARCHAR(100) NOT NULL,
    prenom VARCHAR(100),
    naissance DATE,
    telefix VARCHAR(20) NOT NULL DEFAULT '',
    telemobile VARCHAR(20) NOT NULL DEFAULT '',
    sexe TINYINT NOT NULL DEFAULT 1,
    adresse VARCHAR(200) NOT NULL DEFAULT '',
    codepostal VARCHAR(10) NOT NULL DEFAULT '',
    mail VARCHAR(100) NOT NULL DEFAULT ''
);

-- Factures clients (their lines are in ligne_factureclt, below). typeclt 0 person (client), 1 company
-- (cliententreprise), 2 walk-in (clientpassager); codeclient is the key in that table. type_reglement 0 comptant,
-- paid in full by mode_paiement (0 espèce, 1 chèque, 2 carte); 1 facilité: an advance (avance) and nbr_traite
-- instalments that are traites (type_facilite 0, table traiteclt) or cheques (1, table chequeclt), whose total
-- (total_montant_traite) adds taux_interet % of the rest (montant_interet). id_devis: the quote of the order.
CREATE TABLE factureclt (
    id_factureclt INT AUTO_INCREMENT PRIMARY KEY,
    date_facture DATETIME NOT NULL,
    type_reglement TINYINT NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0,
    typeclt TINYINT NOT NULL DEFAULT 0,
    codeclient INT,
    id_commandeclt INT,
    id_bonlivraisonclt INT,
    id_devis INT,
    total_ht_net DECIMAL(14,3) NOT NULL DEFAULT 0,
    total_tva DECIMAL(14,3) NOT NULL DEFAULT 0,
    remise DECIMAL(14,3) NOT NULL DEFAULT 0,
    timbre DECIMAL(14,3) NOT NULL DEFAULT 0,
    mode_paiement TINYINT,
    type_facilite TINYINT,
    avance DECIMAL(14,3),
    nbr_traite INT,
    taux_interet DECIMAL(8,3),
    montant_interet DECIMAL(14,3),
    total_montant_traite DECIMAL(14,3),
    idprofile INT,
    local VARCHAR(100)
);

-- Chèques clients: the cheques that pay an invoice or a sale. date_cheque is the date the cheque
-- can be paid in (ChequeClt.DatePaiement). type_client: 0 personne (client), 1 entreprise
-- (cliententreprise), 2 passager (clientpassager); code_client is that table's key.
-- etat, the current state: NULL en attente, 0 sans provision, 1 versé, 2 contre chèque;
-- each change of state also adds a row to chequeclt_historique (below).
CREATE TABLE chequeclt (
    id_chequeclt INT AUTO_INCREMENT PRIMARY KEY,
    numero_cheque VARCHAR(30) NOT NULL,
    banque VARCHAR(100) NOT NULL DEFAULT '',
    nom_complet VARCHAR(150) NOT NULL DEFAULT '',
    montant DECIMAL(14,3) NOT NULL DEFAULT 0,
    date_cheque DATE NOT NULL,
    date_creation DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    id_factureclt INT,
    type_client TINYINT NOT NULL,
    code_client INT NOT NULL,
    local VARCHAR(100) NOT NULL,
    id_profile INT NOT NULL,
    etat TINYINT,
    -- read by the cash-in journal (Caisse): type_mouvement as in caisseclt
    type_mouvement TINYINT NOT NULL DEFAULT 0,
    INDEX (date_cheque),
    FOREIGN KEY (id_factureclt) REFERENCES factureclt (id_factureclt),
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE,
    FOREIGN KEY (id_profile) REFERENCES profile (idprofile)
);

-- Caisse et frais: the customer payments in cash (caisseclt) and by bank card (cartebancaireclt) that invoices,
-- quick sales and traite payments write and the cash journals read (cheques are in chequeclt, with the same
-- type_mouvement), the expenses, and the supplier payments.
-- type_mouvement: 0 vente comptant, 1 avance vente facilité, 2 avance commande, 3 paiement traite,
-- 4 versement chèque, 5 vente sans facture (all cash-in); 6 avoir vente sans facture (money given back: cash-out).
-- local: the local of the PC that took the payment (ParametreSystem.NomLocalPC); id_operation: the invoice, sale or
-- traite paid.
CREATE TABLE caisseclt (
    id_caisseclt INT AUTO_INCREMENT PRIMARY KEY,
    type_mouvement TINYINT NOT NULL,
    montant DECIMAL(14,3) NOT NULL,
    date_caisse DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    local VARCHAR(100) NOT NULL,
    idprofile INT NOT NULL,
    id_operation VARCHAR(30)
);

CREATE TABLE cartebancaireclt (
    id_cartebancaireclt INT AUTO_INCREMENT PRIMARY KEY,
    type_mouvement TINYINT NOT NULL,
    numero_transation VARCHAR(50) NOT NULL,
    nom_banque VARCHAR(100) NOT NULL DEFAULT '',
    numero_carte VARCHAR(30) NOT NULL DEFAULT '',
    nom_complet VARCHAR(100) NOT NULL DEFAULT '',
    montant DECIMAL(14,3) NOT NULL,
    date_carte DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    local VARCHAR(100) NOT NULL,
    idprofile INT NOT NULL,
    id_operation VARCHAR(30)
);

-- paiement: 0 espèce, 1 chèque, 2 carte bancaire; numero and banque: the cheque's or the card transaction's.
CREATE TABLE frais (
    id_frais INT AUTO_INCREMENT PRIMARY KEY,
    montant DECIMAL(14,3) NOT NULL,
    object VARCHAR(255) NOT NULL,
    personne VARCHAR(100) NOT NULL DEFAULT '',
    paiement TINYINT NOT NULL,
    numero VARCHAR(50),
    banque VARCHAR(100),
    date_cheque DATE,
    context TEXT,
    date_creation DATETIME NOT NULL,
    idprofile INT NOT NULL,
    local VARCHAR(100) NOT NULL
);

-- Fournisseurs: the suppliers and their contacts (the key keeps the controllers' spelling, id_fourisseur).
CREATE TABLE fournisseur (
    id_fourisseur INT AUTO_INCREMENT PRIMARY KEY,
    nom VARCHAR(100) NOT NULL,
    specialite VARCHAR(100) NOT NULL DEFAULT '',
    formes VARCHAR(10) NOT NULL DEFAULT 'SARL',
    tele1 VARCHAR(20) NOT NULL DEFAULT '',
    tele2 VARCHAR(20) NOT NULL DEFAULT '',
    fax VARCHAR(20) NOT NULL DEFAULT '',
    mail VARCHAR(100) NOT NULL DEFAULT '',
    site_web VARCHAR(100) NOT NULL DEFAULT '',
    adresse VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE fournisseur_contact (
    id_contact INT AUTO_INCREMENT PRIMARY KEY,
    id_fourisseur INT NOT NULL,
    nom VARCHAR(100) NOT NULL,
    prenom VARCHAR(100) NOT NULL,
    tele1 VARCHAR(20) NOT NULL DEFAULT '',
    tele2 VARCHAR(20) NOT NULL DEFAULT '',
    mail VARCHAR(100) NOT NULL DEFAULT '',
    FOREIGN KEY (id_fourisseur) REFERENCES fournisseur (id_fourisseur)
);

-- Clients: the companies (cliententreprise) and their contact, and the walk-in clients
-- (clientpassager, written with an order). The persons are the table client above.
CREATE TABLE cliententreprise (
    idcliententreprise INT AUTO_INCREMENT PRIMARY KEY,
    nomentrepise VARCHAR(150) NOT NULL,
    gerant VARCHAR(100) NOT NULL DEFAULT '',
    matricule_fiscale VARCHAR(50) NOT NULL DEFAULT '',
    adresse VARCHAR(200) NOT NULL DEFAULT '',
    codepostal VARCHAR(10) NOT NULL DEFAULT '',
    tele1 VARCHAR(20) NOT NULL DEFAULT '',
    tele2 VARCHAR(20) NOT NULL DEFAULT '',
    mail VARCHAR(100) NOT NULL DEFAULT '',
    fax VARCHAR(20) NOT NULL DEFAULT ''
);

CREATE TABLE cliententreprisecontact (
    idcontact INT AUTO_INCREMENT PRIMARY KEY,
    idcliententreprise INT NOT NULL,
    nom VARCHAR(100) NOT NULL,
    prenom VARCHAR(100) NOT NULL DEFAULT '',
    cin VARCHAR(20) NOT NULL DEFAULT '',
    tele1 VARCHAR(20) NOT NULL DEFAULT '',
    tele2 VARCHAR(20) NOT NULL DEFAULT '',
    mail VARCHAR(100) NOT NULL DEFAULT '',
    FOREIGN KEY (idcliententreprise) REFERENCES cliententreprise (idcliententreprise) ON DELETE CASCADE
);

CREATE TABLE clientpassager (
    idclientpassager INT AUTO_INCREMENT PRIMARY KEY,
    nom VARCHAR(100) NOT NULL,
    prenom VARCHAR(100) NOT NULL DEFAULT '',
    adresse VARCHAR(200) NOT NULL DEFAULT '',
    telefix VARCHAR(20) NOT NULL DEFAULT '',
    telemobile VARCHAR(20) NOT NULL DEFAULT '',
    naissance DATE,
    sexe TINYINT NOT NULL DEFAULT 1
);

-- Stock: categories, products, the stock of each product in each local, entry and exit notes
-- with their lines, and the stock movements (every stock change goes through StockDB.mouvement).
CREATE TABLE categorie (
    idcategorie INT AUTO_INCREMENT PRIMARY KEY,
    nom VARCHAR(100) NOT NULL UNIQUE,
    unite_mesure TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE produit (
    reference VARCHAR(50) PRIMARY KEY,
    codebarre VARCHAR(50) UNIQUE,
    designation VARCHAR(200) NOT NULL,
    categorie VARCHAR(100) NOT NULL,
    marque VARCHAR(100) NOT NULL DEFAULT '',
    garantie INT NOT NULL DEFAULT 0,
    prixachatht DECIMAL(14,3) NOT NULL DEFAULT 0,
    tvaachat DECIMAL(6,3) NOT NULL DEFAULT 0,
    prixachatttc DECIMAL(14,3) NOT NULL DEFAULT 0,
    marge DECIMAL(8,3) NOT NULL DEFAULT 0,
    prixventeht DECIMAL(14,3) NOT NULL DEFAULT 0,
    tvavente DECIMAL(6,3) NOT NULL DEFAULT 0,
    prixventettc DECIMAL(14,3) NOT NULL DEFAULT 0,
    poids VARCHAR(50),
    capacite VARCHAR(50),
    dimensions VARCHAR(100),
    vitesse VARCHAR(50),
    puissance VARCHAR(50),
    couleur VARCHAR(20),
    description TEXT,
    FOREIGN KEY (categorie) REFERENCES categorie (nom) ON UPDATE CASCADE
);

CREATE TABLE stock (
    reference VARCHAR(50) NOT NULL,
    local VARCHAR(100) NOT NULL,
    quantite INT NOT NULL DEFAULT 0,
    PRIMARY KEY (reference, local),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE,
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE
);

CREATE TABLE mouvement_stock (
    idmouvement INT AUTO_INCREMENT PRIMARY KEY,
    reference VARCHAR(50) NOT NULL,
    local VARCHAR(100) NOT NULL,
    code VARCHAR(30) NOT NULL,
    type VARCHAR(50) NOT NULL,
    mouvement VARCHAR(10) NOT NULL,
    quantite INT NOT NULL,
    date_mouvement DATETIME NOT NULL,
    INDEX (reference, local, date_mouvement),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE,
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE
);

CREATE TABLE bon_entree (
    id INT PRIMARY KEY,
    local_emetteur VARCHAR(100) NOT NULL,
    local_recepteur VARCHAR(100) NOT NULL,
    transporteur VARCHAR(100),
    date_bon DATE NOT NULL,
    heure TIME NOT NULL,
    FOREIGN KEY (local_emetteur) REFERENCES local (nom) ON UPDATE CASCADE,
    FOREIGN KEY (local_recepteur) REFERENCES local (nom) ON UPDATE CASCADE
);

CREATE TABLE ligne_bon_entree (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_bon INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite INT NOT NULL,
    FOREIGN KEY (id_bon) REFERENCES bon_entree (id),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

CREATE TABLE bon_sortie (
    id INT AUTO_INCREMENT PRIMARY KEY,
    local_emetteur VARCHAR(100) NOT NULL,
    local_recepteur VARCHAR(100) NOT NULL,
    transporteur VARCHAR(100),
    date_bon DATE NOT NULL,
    heure TIME NOT NULL,
    FOREIGN KEY (local_emetteur) REFERENCES local (nom) ON UPDATE CASCADE,
    FOREIGN KEY (local_recepteur) REFERENCES local (nom) ON UPDATE CASCADE
);

CREATE TABLE ligne_bon_sortie (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_bon INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite INT NOT NULL,
    FOREIGN KEY (id_bon) REFERENCES bon_sortie (id),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

-- Traites clients: the instalments of an invoice paid by facilité (etat 1 payée, 2 en cours; the late
-- ones are the unpaid ones whose date is past) and their payments (mode 0 espèce, 1 chèque, 2 carte;
-- a cheque keeps its number, bank, date and state here).
CREATE TABLE traiteclt (
    id_traite INT AUTO_INCREMENT PRIMARY KEY,
    id_factureclt INT NOT NULL,
    date_creation DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    date_traite DATE NOT NULL,
    montant_traite DECIMAL(14,3) NOT NULL,
    montant_payer DECIMAL(14,3) NOT NULL DEFAULT 0,
    etat TINYINT NOT NULL DEFAULT 2,
    date_payer DATE,
    local VARCHAR(100) NOT NULL,
    INDEX (date_traite),
    FOREIGN KEY (id_factureclt) REFERENCES factureclt (id_factureclt),
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE
);

CREATE TABLE traiteclt_paiement (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_traite INT NOT NULL,
    montant DECIMAL(14,3) NOT NULL,
    date DATE NOT NULL,
    heure TIME NOT NULL,
    mode TINYINT NOT NULL,
    numero_cheque VARCHAR(30),
    banque VARCHAR(100),
    date_echeance DATE,
    etat TINYINT,
    numero_carte VARCHAR(30),
    local VARCHAR(100) NOT NULL,
    idprofile INT NOT NULL,
    FOREIGN KEY (id_traite) REFERENCES traiteclt (id_traite),
    FOREIGN KEY (idprofile) REFERENCES profile (idprofile),
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE
);

-- Commandes et bons de livraison: the client orders and their lines, the delivery notes and their lines.
-- typeclient 0 person (client), 1 company (cliententreprise), 2 walk-in (clientpassager, written with the order);
-- codeclient is the key in that table. type_reglement 0 Comptant, 1 Facilité. An order keeps the quote it comes
-- from (id_devis), its delivery note and its invoice once made. A delivery note's products leave the stock of
-- its local (a movement "Bon de livraison" each).
CREATE TABLE commandeclt (
    id_commandeclt INT AUTO_INCREMENT PRIMARY KEY,
    date_creation DATE NOT NULL,
    typeclient TINYINT NOT NULL,
    codeclient INT NOT NULL,
    type_reglement TINYINT NOT NULL DEFAULT 0,
    total_ht_net DECIMAL(14,3) NOT NULL DEFAULT 0,
    total_tva DECIMAL(14,3) NOT NULL DEFAULT 0,
    remise DECIMAL(14,3) NOT NULL DEFAULT 0,
    timbre DECIMAL(14,3) NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0,
    id_devis INT,
    id_bonlivraisonclt INT,
    id_factureclt INT,
    idprofile INT NOT NULL
);

CREATE TABLE ligne_commandeclt (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_commandeclt INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(14,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    remise DECIMAL(6,3) NOT NULL DEFAULT 0,
    tva DECIMAL(6,3) NOT NULL DEFAULT 0,
    FOREIGN KEY (id_commandeclt) REFERENCES commandeclt (id_commandeclt),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

CREATE TABLE bonlivraisonclt (
    id_bonlivraisonclt INT AUTO_INCREMENT PRIMARY KEY,
    id_commandeclt INT NOT NULL,
    typeclient TINYINT NOT NULL,
    codeclient INT NOT NULL,
    tele1 VARCHAR(20),
    tele2 VARCHAR(20),
    heure_livraison VARCHAR(5),
    date_livraison DATE,
    transporteur VARCHAR(100),
    poids VARCHAR(20),
    adresse_livraison VARCHAR(255),
    frais DECIMAL(14,3) NOT NULL DEFAULT 0,
    total_ht_net DECIMAL(14,3) NOT NULL DEFAULT 0,
    total_tva DECIMAL(14,3) NOT NULL DEFAULT 0,
    remise DECIMAL(14,3) NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0,
    date_creation DATETIME NOT NULL,
    idprofile INT NOT NULL,
    local VARCHAR(100) NOT NULL,
    FOREIGN KEY (id_commandeclt) REFERENCES commandeclt (id_commandeclt),
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE
);

CREATE TABLE ligne_bonlivraisonclt (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_bonlivraisonclt INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(14,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    remise DECIMAL(6,3) NOT NULL DEFAULT 0,
    tva DECIMAL(6,3) NOT NULL DEFAULT 0,
    FOREIGN KEY (id_bonlivraisonclt) REFERENCES bonlivraisonclt (id_bonlivraisonclt),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

-- Factures clients: the lines of an invoice (the invoice itself is factureclt, above).
CREATE TABLE ligne_factureclt (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_factureclt INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(14,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    remise DECIMAL(6,3) NOT NULL DEFAULT 0,
    tva DECIMAL(6,3) NOT NULL DEFAULT 0,
    FOREIGN KEY (id_factureclt) REFERENCES factureclt (id_factureclt),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

-- Chèques clients (continued): the history of the cheques' states, for both sources of the cheque
-- screens (source 0: chequeclt, source 1: traiteclt_paiement), and who changed it when.
CREATE TABLE chequeclt_historique (
    id_historique INT AUTO_INCREMENT PRIMARY KEY,
    source TINYINT NOT NULL,
    id_cheque INT NOT NULL,
    etat TINYINT NOT NULL,
    date_operation DATETIME NOT NULL,
    id_profile INT NOT NULL,
    INDEX (source, id_cheque),
    FOREIGN KEY (id_profile) REFERENCES profile (idprofile)
);

-- Devis: the client quotes and their lines. typeclient 0 person (client), 1 company (cliententreprise),
-- 2 walk-in (clientpassager, written with the quote); codeclient is the key in that table.
-- type_reglement 0 Comptant, 1 Facilité.
CREATE TABLE devisclt (
    id_devis INT AUTO_INCREMENT PRIMARY KEY,
    date_creation DATE NOT NULL,
    fin_validite DATE NOT NULL,
    typeclient TINYINT NOT NULL,
    codeclient INT NOT NULL,
    type_reglement TINYINT NOT NULL DEFAULT 0,
    total_tva DECIMAL(14,3) NOT NULL DEFAULT 0,
    remise DECIMAL(14,3) NOT NULL DEFAULT 0,
    timbre DECIMAL(14,3) NOT NULL DEFAULT 0,
    total_ht_net DECIMAL(14,3) NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0
);

CREATE TABLE ligne_devisclt (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_devis INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(14,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    remise DECIMAL(6,3) NOT NULL DEFAULT 0,
    tva DECIMAL(6,3) NOT NULL DEFAULT 0,
    FOREIGN KEY (id_devis) REFERENCES devisclt (id_devis),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

-- Bons de réception et factures fournisseur. A reception note (bonreceptionfrs, alias BR in searches) raises the stock
-- of its local_reception; id_facturefrs is the invoice made from it (NULL: not invoiced). An invoice (facturefrs) is typed
-- with its lines (they raise the stock of its local_reception) or made from reception notes (lines summed per product,
-- no stock change). date_reception / date_creation hold the day and the hour. Amounts in plain decimals.
-- type_reglement: NULL none yet, 0 comptant, 1 facilité; etat_reglement: NULL not paid, 0 payment in progress, 1 paid
-- (set by the supplier payments). idprofile: the user who saved it.
CREATE TABLE facturefrs (
    id_facturefrs INT AUTO_INCREMENT PRIMARY KEY,
    numero VARCHAR(30) NOT NULL,
    id_fourisseur INT NOT NULL,
    local_reception VARCHAR(100) NOT NULL,
    date_creation DATETIME NOT NULL,
    total_ht_net DECIMAL(14,3) NOT NULL DEFAULT 0,
    total_tva DECIMAL(14,3) NOT NULL DEFAULT 0,
    remise DECIMAL(14,3) NOT NULL DEFAULT 0,
    timbre DECIMAL(14,3) NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0,
    devise VARCHAR(10),
    type_reglement TINYINT,
    etat_reglement TINYINT,
    idprofile INT NOT NULL,
    UNIQUE (numero, id_fourisseur),
    FOREIGN KEY (id_fourisseur) REFERENCES fournisseur (id_fourisseur)
);

CREATE TABLE ligne_facturefrs (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_facturefrs INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(12,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    remise DECIMAL(6,3) NOT NULL DEFAULT 0,
    total_ht DECIMAL(14,3) NOT NULL,
    tva DECIMAL(6,3) NOT NULL,
    total_ttc DECIMAL(14,3) NOT NULL,
    FOREIGN KEY (id_facturefrs) REFERENCES facturefrs (id_facturefrs),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

CREATE TABLE bonreceptionfrs (
    id_bonreception INT AUTO_INCREMENT PRIMARY KEY,
    numero VARCHAR(30) NOT NULL,
    id_fournisseur INT NOT NULL,
    date_reception DATETIME NOT NULL,
    local_reception VARCHAR(100) NOT NULL,
    transporteur VARCHAR(100) NOT NULL DEFAULT '',
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0,
    idprofile INT NOT NULL,
    id_facturefrs INT,
    UNIQUE (numero, id_fournisseur),
    FOREIGN KEY (id_fournisseur) REFERENCES fournisseur (id_fourisseur),
    FOREIGN KEY (local_reception) REFERENCES local (nom) ON UPDATE CASCADE,
    FOREIGN KEY (id_facturefrs) REFERENCES facturefrs (id_facturefrs)
);

CREATE TABLE ligne_bonreceptionfrs (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_bonreception INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(12,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    total_ht DECIMAL(14,3) NOT NULL,
    tva DECIMAL(6,3) NOT NULL,
    total_ttc DECIMAL(14,3) NOT NULL,
    FOREIGN KEY (id_bonreception) REFERENCES bonreceptionfrs (id_bonreception),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

-- Règlements fournisseur: the supplier payments (reglementfrs; the cash-out journal shows each as an "Achat" row), the
-- invoices each pays (reglementfrs_facture) and its parts: its cheques (chequefrs: the one cheque of a payment in full,
-- or the cheques of a payment in instalments), its traites (traitefrs) or its card payment (cartefrs).
-- type_paiement: 0 comptant, 1 facilité; mode_paiement: 0 espèce, 1 chèque, 2 carte bancaire, 3 traite;
-- etat: 0 not finished (as saved); local: the local of the PC that paid (ParametreSystem.NomLocalPC); idprofile: who
-- saved it. Saving one sets its invoices' type_reglement to its type and their etat_reglement to 1 (paid) for a payment
-- in full, 0 (in progress) for one in instalments. date_paiement: the day a cheque may be cashed or a traite is due.
CREATE TABLE reglementfrs (
    id_reglement INT AUTO_INCREMENT PRIMARY KEY,
    id_fourisseur INT NOT NULL,
    montant DECIMAL(14,3) NOT NULL,
    type_paiement TINYINT NOT NULL,
    mode_paiement TINYINT NOT NULL,
    etat TINYINT NOT NULL DEFAULT 0,
    date_creation DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    local VARCHAR(100) NOT NULL,
    idprofile INT NOT NULL,
    INDEX (date_creation),
    FOREIGN KEY (id_fourisseur) REFERENCES fournisseur (id_fourisseur),
    FOREIGN KEY (idprofile) REFERENCES profile (idprofile)
);

CREATE TABLE reglementfrs_facture (
    id_reglement INT NOT NULL,
    id_facturefrs INT NOT NULL,
    PRIMARY KEY (id_reglement, id_facturefrs),
    FOREIGN KEY (id_reglement) REFERENCES reglementfrs (id_reglement),
    FOREIGN KEY (id_facturefrs) REFERENCES facturefrs (id_facturefrs)
);

CREATE TABLE chequefrs (
    id_chequefrs INT AUTO_INCREMENT PRIMARY KEY,
    id_reglement INT NOT NULL,
    numero_cheque VARCHAR(30) NOT NULL,
    banque VARCHAR(100) NOT NULL,
    nom_complet VARCHAR(150),
    montant DECIMAL(14,3) NOT NULL,
    date_paiement DATE NOT NULL,
    FOREIGN KEY (id_reglement) REFERENCES reglementfrs (id_reglement)
);

CREATE TABLE traitefrs (
    id_traitefrs INT AUTO_INCREMENT PRIMARY KEY,
    id_reglement INT NOT NULL,
    montant DECIMAL(14,3) NOT NULL,
    date_paiement DATE NOT NULL,
    FOREIGN KEY (id_reglement) REFERENCES reglementfrs (id_reglement)
);

CREATE TABLE cartefrs (
    id_cartefrs INT AUTO_INCREMENT PRIMARY KEY,
    id_reglement INT NOT NULL UNIQUE,
    banque VARCHAR(100) NOT NULL,
    numero_carte VARCHAR(30) NOT NULL,
    numero_transaction VARCHAR(50) NOT NULL,
    date_transaction DATE NOT NULL,
    heure_transaction VARCHAR(5) NOT NULL,
    montant DECIMAL(14,3) NOT NULL,
    FOREIGN KEY (id_reglement) REFERENCES reglementfrs (id_reglement)
);

-- Ventes sans facture: the sales without invoice (ventesansfacture) and their lines (ligne_ventesansfacture). client: the
-- name typed (free text); paiement 0 espèce, 1 chèque, 2 carte bancaire, written where the cash journals read it with
-- type_mouvement 5: cash in caisseclt and card in cartebancaireclt (id_operation: the sale), the cheque in chequeclt
-- (id_chequeclt; its client is a walk-in client (clientpassager) named after the sale's client). The products leave the
-- stock of the local. A cancelled sale keeps its row (operation 'Annulation', date_operation): its products come back,
-- its cash or card payment is given back (type_mouvement 6) and its cheque goes to etat 2 (contre chèque).
CREATE TABLE ventesansfacture (
    id_ventesansfacture INT AUTO_INCREMENT PRIMARY KEY,
    client VARCHAR(150) NOT NULL DEFAULT '',
    paiement TINYINT NOT NULL,
    montant DECIMAL(14,3) NOT NULL,
    date_vente DATETIME NOT NULL,
    idprofile INT NOT NULL,
    local VARCHAR(100) NOT NULL,
    id_chequeclt INT,
    operation VARCHAR(30),
    date_operation DATETIME,
    FOREIGN KEY (idprofile) REFERENCES profile (idprofile),
    FOREIGN KEY (local) REFERENCES local (nom) ON UPDATE CASCADE,
    FOREIGN KEY (id_chequeclt) REFERENCES chequeclt (id_chequeclt)
);

CREATE TABLE ligne_ventesansfacture (
    idligne INT AUTO_INCREMENT PRIMARY KEY,
    id_ventesansfacture INT NOT NULL,
    reference VARCHAR(50) NOT NULL,
    quantite DECIMAL(14,3) NOT NULL,
    prix_ht DECIMAL(14,3) NOT NULL,
    remise DECIMAL(6,3) NOT NULL DEFAULT 0,
    tva DECIMAL(6,3) NOT NULL DEFAULT 0,
    FOREIGN KEY (id_ventesansfacture) REFERENCES ventesansfacture (id_ventesansfacture),
    FOREIGN KEY (reference) REFERENCES produit (reference) ON UPDATE CASCADE
);

-- The rows the program needs to start: this PC's local and the profile the settings name; a second local, the
-- source of entry notes and the destination of exit notes.
INSERT INTO local (idlocal, nom) VALUES (1, 'Magasin central'), (2, 'Dépôt');
INSERT INTO profile (idprofile, nom, prenom, local, stock_negatif) VALUES (1, 'Admin', 'Gérant', 'Magasin central', FALSE);
