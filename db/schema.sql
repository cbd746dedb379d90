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
    nom VARCHAR(100) NOT NULL,
    prenom VARCHAR(100)
);

CREATE TABLE factureclt (
    id_factureclt INT AUTO_INCREMENT PRIMARY KEY,
    date_facture DATETIME NOT NULL,
    type_reglement TINYINT NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0
);

CREATE TABLE chequeclt (
    id_chequeclt INT AUTO_INCREMENT PRIMARY KEY,
    numero_cheque VARCHAR(30) NOT NULL,
    montant DECIMAL(14,3) NOT NULL DEFAULT 0,
    -- read by the cash-in journal (Caisse): type_mouvement as in caisseclt, the day received, the local
    banque VARCHAR(100) NOT NULL DEFAULT '',
    type_mouvement TINYINT NOT NULL DEFAULT 0,
    date_creation DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    local VARCHAR(100) NOT NULL DEFAULT ''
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

-- Supplier payments, in the plainest form the cash-out journal reads ("Achat" rows); the Règlements area owns
-- this table and extends it. mode_paiement: 0 espèce, 1 chèque, 2 carte bancaire, 3 traite.
CREATE TABLE reglementfrs (
    id_reglement INT AUTO_INCREMENT PRIMARY KEY,
    montant DECIMAL(14,3) NOT NULL,
    mode_paiement TINYINT NOT NULL,
    date_creation DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    local VARCHAR(100) NOT NULL
);

-- The rows the program needs to start: this PC's local and the profile the settings name.
INSERT INTO local (idlocal, nom) VALUES (1, 'Magasin central');
INSERT INTO profile (idprofile, nom, prenom, local, stock_negatif) VALUES (1, 'Admin', 'Gérant', 'Magasin central', FALSE);
