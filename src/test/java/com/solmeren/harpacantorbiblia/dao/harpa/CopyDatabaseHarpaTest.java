package com.solmeren.harpacantorbiblia.dao.harpa;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.activity.StartActivity;
import com.solmeren.harpacantorbiblia.model.Hino;
import com.solmeren.harpacantorbiblia.repository.HinoRepository;
import com.solmeren.harpacantorbiblia.util.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        repositorio.changeStatus(hinos.get(1));
        repositorio.changeStatus(hinos.get(2)); // the user's favourite is 2 alone; the new file has 3
        UserPreferences.setPreferences(context, UserPreferences.KEY_DATABASE_INSTALADO, 1);

        Robolectric.buildActivity(StartActivity.class).setup().get();
        processar();

        List<String> favoritos = new ArrayList<>();
        for (Hino h : repositorio.listFavoritos()) favoritos.add(h.getNumero());
        assertEquals(Arrays.asList("2", "3"), favoritos);
        assertEquals(2, UserPreferences.getValueByKey(context, UserPreferences.KEY_DATABASE_INSTALADO, 0));
    }
}
