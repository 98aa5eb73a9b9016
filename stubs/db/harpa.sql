-- Sample hymn database (db.sqlite3) that stubs/servidor.py builds and serves in place of the app's download server.
-- Tables and columns as HinoRepository and LetraRepository read them; a chorus is the strophe numbered '0'.
PRAGMA user_version = 3;

CREATE TABLE Hino (
    Hino_Id INTEGER PRIMARY KEY,
    Numero_Hino TEXT NOT NULL,
    Nome_Hino TEXT NOT NULL,
    Autor_Tradutor TEXT NOT NULL DEFAULT '',
    Favorito INTEGER NOT NULL DEFAULT 0,
    Url TEXT NOT NULL DEFAULT '',
    Url_Audio_Mp3 TEXT NOT NULL DEFAULT '',
    Url_Audio_Ogg TEXT NOT NULL DEFAULT ''
);

CREATE TABLE Letra (
    Letra_id INTEGER PRIMARY KEY,
    Hino_Id INTEGER NOT NULL REFERENCES Hino (Hino_Id),
    Texto TEXT NOT NULL,
    Strofe_Numero TEXT NOT NULL,
    E_Coro INTEGER NOT NULL DEFAULT 0
);

INSERT INTO Hino (Hino_Id, Numero_Hino, Nome_Hino, Autor_Tradutor, Favorito, Url, Url_Audio_Mp3, Url_Audio_Ogg) VALUES
(1, '1', 'Ao Raiar da Manhã', 'Autor desconhecido', 0, '', 'http://localhost:8731/audio/1.mp3', 'http://localhost:8731/audio/1.ogg'),
(2, '2', 'Rocha Firme', 'Tradução: J. Almeida', 0, '', 'http://localhost:8731/audio/2.mp3', 'http://localhost:8731/audio/2.ogg'),
(3, '3', 'Terra de Paz', 'M. Souza', 1, '', 'http://localhost:8731/audio/3.mp3', 'http://localhost:8731/audio/3.ogg'),
(4, '4', 'Cristo Vem', 'Autor desconhecido', 0, '', 'http://localhost:8731/audio/4.mp3', 'http://localhost:8731/audio/4.ogg'),
(5, '5', 'Graça Sem Igual', 'Tradução: A. Lima', 0, '', 'http://localhost:8731/audio/5.mp3', 'http://localhost:8731/audio/5.ogg');

INSERT INTO Letra (Letra_id, Hino_Id, Texto, Strofe_Numero, E_Coro) VALUES
(1, 1, 'Ao raiar da manhã eu te louvo, Senhor,
Pois a noite passou e brilhou teu amor.', '1', 0),
(2, 1, 'Glória, glória ao Rei!
Sempre o louvarei!', '0', 1),
(3, 1, 'Quando o sol se puser, cantarei com fervor
Tua graça sem fim, ó bendito Senhor.', '2', 0),
(4, 2, 'Sobre a rocha firme eu quero estar,
Nem a tempestade me fará tombar.', '1', 0),
(5, 2, 'Firme, firme, sobre a rocha estou,
Cristo é a rocha que me segurou.', '0', 1),
(6, 2, 'Vem o vento forte, sopra contra mim,
Mas na rocha eterna fico até o fim.', '2', 0),
(7, 2, 'Quando a vida passa e o dia acabar,
Na morada eterna vou descansar.', '3', 0),
(8, 3, 'Há uma terra de paz além do mar,
Onde os remidos irão descansar.', '1', 0),
(9, 3, 'Terra de paz, terra de luz,
Lá viverei com meu Jesus.', '0', 1),
(10, 3, 'Lá não há pranto, nem dor, nem aflição,
Só alegria e eterna canção.', '2', 0),
(11, 4, 'Cristo vem buscar a sua igreja fiel,
Vem nas nuvens belas lá do alto céu.', '1', 0),
(12, 4, 'Vigiai, vigiai,
Cristo breve vem!', '0', 1),
(13, 4, 'Lâmpadas acesas, óleo a transbordar,
Prontos para o Noivo que há de chegar.', '2', 0),
(14, 4, 'Servos vigilantes, firmes no labor,
Esperai com gozo o vosso Senhor.', '3', 0),
(15, 5, 'Graça sem igual me alcançou
Quando perdido Jesus me salvou.', '1', 0),
(16, 5, 'Graça, graça, graça sem igual,
Do meu Senhor, amor celestial.', '0', 1),
(17, 5, 'Cego eu vivia sem direção,
Hoje enxergo a luz da salvação.', '2', 0);
