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

CREATE TABLE factureclt (
    id_factureclt INT AUTO_INCREMENT PRIMARY KEY,
    date_facture DATETIME NOT NULL,
    type_reglement TINYINT NOT NULL DEFAULT 0,
    net_a_payer DECIMAL(14,3) NOT NULL DEFAULT 0
);

CREATE TABLE chequeclt (
    id_chequeclt INT AUTO_INCREMENT PRIMARY KEY,
    numero_cheque VARCHAR(30) NOT NULL,
    montant DECIMAL(14,3) NOT NULL DEFAULT 0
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

-- The rows the program needs to start: this PC's local and the profile the settings name.
INSERT INTO local (idlocal, nom) VALUES (1, 'Magasin central');
INSERT INTO profile (idprofile, nom, prenom, local, stock_negatif) VALUES (1, 'Admin', 'Gérant', 'Magasin central', FALSE);
