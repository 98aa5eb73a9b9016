-- Sample Bible database (bible.sqlite3) that stubs/servidor.py builds and serves in place of the app's download server.
-- Columns as LivroRepository and VersiculoRepository read them; the *_sync columns are left for DaoHelper.onUpgrade,
-- which runs because user_version stays below DaoHelper.DB_VERSION (5). Verse text carries the markup removeEspecialChar strips.
PRAGMA user_version = 4;

CREATE TABLE books (
    book_number INTEGER PRIMARY KEY,
    short_name TEXT NOT NULL,
    long_name TEXT NOT NULL,
    book_color TEXT NOT NULL DEFAULT '#ccccff'
);

CREATE TABLE verses (
    book_number INTEGER NOT NULL,
    chapter INTEGER NOT NULL,
    verse INTEGER NOT NULL,
    text TEXT NOT NULL,
    verse_text_background TEXT NOT NULL DEFAULT '#FFFFFF',
    verse_text_color TEXT NOT NULL DEFAULT '#000000',
    verse_note TEXT NOT NULL DEFAULT '',
    verse_read INTEGER NOT NULL DEFAULT 0,
    verse_favorite INTEGER NOT NULL DEFAULT 0,
    verse_selected INTEGER NOT NULL DEFAULT 0,
    verse_tag TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (book_number, chapter, verse)
);

INSERT INTO books (book_number, short_name, long_name, book_color) VALUES
(10, 'Gn', 'Gênesis', '#ccccff'),
(20, 'Êx', 'Êxodo', '#ccccff'),
(30, 'Lv', 'Levítico', '#ccccff'),
(40, 'Nm', 'Números', '#ccccff'),
(730, 'Ap', 'Apocalipse', '#ffcc99');

INSERT INTO verses (book_number, chapter, verse, text, verse_text_background, verse_text_color, verse_note, verse_read, verse_favorite, verse_selected, verse_tag) VALUES
(10, 1, 1, '[1]No princípio Deus criou os céus e a terra.', '#FFFFFF', '#000000', 'O começo de todas as coisas.', 1, 1, 0, 'criação'),
(10, 1, 2, '<pb/>A terra era sem forma e vazia, e havia trevas sobre o abismo.', '#FFFFFF', '#000000', '', 1, 0, 0, ''),
(10, 1, 3, 'Disse Deus: <i>Haja luz</i>; e houve luz.', '#FFEB3B', '#000000', '', 1, 0, 0, ''),
(10, 1, 4, 'E viu Deus que a luz era boa<n>[a] Ou: bela</n>, e separou a luz das trevas.', '#FFFFFF', '#000000', '', 1, 0, 0, ''),
(10, 2, 1, 'Assim foram acabados os céus e a terra e todo o seu exército.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(10, 2, 2, 'E Deus descansou no sétimo dia de toda a obra que tinha feito.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(10, 2, 3, 'E abençoou Deus o sétimo dia e o santificou.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(10, 3, 1, 'A serpente era mais astuta que todos os animais do campo.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(10, 3, 2, 'E a mulher respondeu: Do fruto das árvores do jardim podemos comer.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(10, 3, 3, 'Então o Senhor Deus chamou o homem e lhe perguntou: Onde estás?', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(10, 3, 4, 'E fez o Senhor Deus vestes de peles para Adão e sua mulher, e os vestiu.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(20, 1, 1, 'Estes são os nomes dos filhos de Israel que entraram no Egito com Jacó.', '#FFFFFF', '#000000', '', 1, 0, 0, ''),
(20, 1, 2, 'Levantou-se sobre o Egito um novo rei, que não conhecera José.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(20, 1, 3, 'Mas quanto mais afligiam o povo, tanto mais ele se multiplicava.', '#FFFFFF', '#000000', '', 0, 0, 0, 'fé'),
(20, 2, 1, 'Um homem da casa de Levi tomou por mulher uma filha de Levi.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(20, 2, 2, 'A mulher deu à luz um filho e o escondeu por três meses.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(20, 2, 3, 'Não podendo mais escondê-lo, tomou um cesto de juncos e pôs nele o menino.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(20, 2, 4, 'A filha de Faraó chamou-o Moisés, porque das águas o tirou.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(30, 1, 1, 'Chamou o Senhor a Moisés e falou-lhe da tenda da congregação.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(30, 1, 2, 'Fala aos filhos de Israel: quando algum de vós trouxer oferta ao Senhor.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(30, 1, 3, 'Se a oferta for de gado, oferecerá macho sem defeito.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(30, 2, 1, 'Quando alguém fizer oferta de manjares ao Senhor, será de flor de farinha.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(30, 2, 2, '<i>Amarás o teu próximo como a ti mesmo.</i> Eu sou o Senhor.', '#FFFFFF', '#000000', 'Citado por Jesus como o segundo mandamento.', 0, 0, 0, ''),
(30, 2, 3, 'Sereis santos, porque eu, o Senhor vosso Deus, sou santo.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(40, 1, 1, 'Falou o Senhor a Moisés no deserto do Sinai, na tenda da congregação.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(40, 1, 2, 'Levantai o censo de toda a congregação dos filhos de Israel.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(40, 1, 3, 'Todos os que podiam sair à guerra foram contados.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(40, 2, 1, 'O Senhor te abençoe e te guarde.', '#FFFFFF', '#000000', '', 0, 0, 0, 'fé, amor'),
(40, 2, 2, 'O Senhor faça resplandecer o seu rosto sobre ti e tenha misericórdia de ti.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(40, 2, 3, 'O Senhor sobre ti levante o seu rosto e te dê a paz.', '#FFFFFF', '#000000', '', 0, 1, 0, ''),
(730, 1, 1, 'Revelação de Jesus Cristo, que Deus lhe deu para mostrar aos seus servos.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(730, 1, 2, 'Bem-aventurado aquele que lê e os que ouvem as palavras desta profecia.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(730, 1, 3, '<J>Eu sou o Alfa e o Ômega</J>, diz o Senhor Deus, que é, que era e que há de vir.', '#FFFFFF', '#000000', '', 0, 1, 0, 'fé'),
(730, 1, 4, 'Eu, João, estava na ilha chamada Patmos por causa da palavra de Deus.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(730, 2, 1, 'Vi novo céu e nova terra, pois o primeiro céu e a primeira terra passaram.', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(730, 2, 2, 'E Deus enxugará dos seus olhos toda lágrima, e não haverá mais morte.', '#FFFFFF', '#000000', 'Promessa de consolo.', 0, 0, 0, 'amor;esperança'),
(730, 2, 3, '<J>Eis que faço novas todas as coisas.</J>', '#FFFFFF', '#000000', '', 0, 0, 0, ''),
(730, 2, 4, 'A graça do Senhor Jesus seja com todos. Amém.', '#FFFFFF', '#000000', '', 0, 0, 0, '');
