/*
 * Tests CopyDatabaseHarpa's replacement of the hymn database: a newer file fetched at startup must
 * keep the user's favourites, and a download cut off mid-stream must leave the installed database
 * in place. The first test lowers the installed version in preferences to 1 so StartActivity sees
 * an update; the second points the copier at a local socket that sends a truncated chunked
 * response.
 */
package com.solmeren.harpacantorbiblia.dao.harpa;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.activity.StartActivity;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CopyDatabaseHarpaTest extends BaseTeste {

    @Test
    public void atualizacaoBaixaONovoArquivoEMantemOsFavoritosDoUsuario() throws Exception {
        instalarHinos();
        HinoRepository repositorio = new HinoRepository(context);
        List<Hino> hinos = repositorio.listAll();
        // changeStatus toggles the flag: the hymn at index 1 becomes a favourite and the one at
        // index 2, a favourite in the installed file, is cleared.
        repositorio.changeStatus(hinos.get(1));
        repositorio.changeStatus(hinos.get(2)); // the user's favourite is 2 alone; the new file has 3
        // Marking version 1 as installed makes StartActivity fetch the new file; afterwards the
        // key reads 2.
        UserPreferences.setPreferences(context, UserPreferences.KEY_DATABASE_INSTALADO, 1);

        Robolectric.buildActivity(StartActivity.class).setup().get();
        processar();

        List<String> favoritos = new ArrayList<>();
        for (Hino h : repositorio.listFavoritos()) favoritos.add(h.getNumero());
        // The result merges both sides: hymn 2 from the user's choice and hymn 3 from the new
        // file.
        assertEquals(Arrays.asList("2", "3"), favoritos);
        assertEquals(2, UserPreferences.getValueByKey(context, UserPreferences.KEY_DATABASE_INSTALADO, 0));
    }

    @Test
    public void conexaoQueCaiNoMeioDoDownloadMantemOBancoInstalado() throws Exception {
        instalarHinos();
        // Port 0 lets the system pick a free port, backlog 1 covers the single connection, and the
        // loopback address keeps it on this machine.
        try (ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket conexao = servidor.accept()) {
                    // The response announces a 15-byte chunk (hex f) holding the SQLite header,
                    // then the socket closes without the terminating zero-length chunk, so the
                    // body ends early.
                    conexao.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "f\r\nSQLite format 3\r\n").getBytes());
                } catch (IOException ignorada) {
                }
            }).start();
            // The server socket closes when this block ends; the outcome is checked after
            // processar runs the pending work.
            new CopyDatabaseHarpa(context, DaoHelperHarpa.DB_HINOS, "http://127.0.0.1:" + servidor.getLocalPort() + "/db.sqlite3");
        }
        processar();
        // All five hymns are still listed, so the partial file did not replace the installed one.
        assertEquals(5, new HinoRepository(context).listAll().size());
    }
}
