/*
 * Tests VersiculoRepository on the sample Bible installed before each test. The tests cover
 * stripping markup from verse text, listing tags, and filtering verses by the column a
 * CampoPesquisa selects. Expected lists are compared in order, so they also fix the order the
 * repository returns.
 */
package com.solmeren.harpacantorbiblia.repository;

import com.solmeren.harpacantorbiblia.BaseTeste;
import com.solmeren.harpacantorbiblia.model.Versiculo;
import com.solmeren.harpacantorbiblia.repository.VersiculoRepository.CampoPesquisa;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class VersiculoRepositoryTest extends BaseTeste {

    private VersiculoRepository repo;

    @Before
    public void instalar() throws Exception {
        instalarBiblia();
        repo = new VersiculoRepository(context);
    }

    @Test
    public void removeEspecialCharTiraMarcacaoNotasENumerosEntreColchetes() {
        // Each case covers one kind of markup: a bracketed number at the start is dropped, an
        // empty tag such as <pb/> vanishes, <i> and <J> keep their inner text, and an <n> note is
        // removed together with its content.
        assertEquals("No princípio Deus criou.", repo.removeEspecialChar("[1]No princípio Deus criou."));
        assertEquals("A terra era vazia.", repo.removeEspecialChar("<pb/>A terra era vazia."));
        assertEquals("Disse Deus: Haja luz; e houve luz.", repo.removeEspecialChar("Disse Deus: <i>Haja luz</i>; e houve luz."));
        assertEquals("Eu sou o Alfa, diz o Senhor.", repo.removeEspecialChar("<J>Eu sou o Alfa</J>, diz o Senhor."));
        assertEquals("A luz era boa, e separou.", repo.removeEspecialChar("A luz era boa<n>[a] Ou: bela</n>, e separou."));
    }

    @Test
    public void tagsSeparadasPorVirgulaEPontoEVirgulaAparadasESemRepeticao() {
        // tags() lists the tags in the order shown; tags(text) narrows the list and ignores case,
        // so "ES" still finds esperança.
        assertEquals(Arrays.asList("amor", "esperança", "criação", "fé"), repo.tags());
        assertEquals(Arrays.asList("amor"), repo.tags("am"));
        assertEquals(Arrays.asList("esperança"), repo.tags("ES"));
    }

    @Test
    public void filterProcuraNaColunaDoCampoEExcluiAnotacoesVazias() {
        // An empty search text with ANOTACOES returns three verses here, and they are not in book
        // order: 30 comes before 10.
        assertEquals(Arrays.asList("30 2:2", "10 1:1", "730 2:2"), refs(repo.filter(CampoPesquisa.ANOTACOES, "")));
        assertEquals(Arrays.asList("10 1:1"), refs(repo.filter(CampoPesquisa.ANOTACOES, "começo")));
        assertEquals(Arrays.asList("40 2:1", "730 2:2"), refs(repo.filter(CampoPesquisa.TAGS, "amor")));
        assertEquals(Arrays.asList("30 2:2"), refs(repo.filter(CampoPesquisa.VERSICULOS, "Amarás")));
        // "amor" finds nothing in the verse text, although 40 2:1 and 730 2:2 carry it as a tag,
        // so VERSICULOS searches the text and not the tags.
        assertEquals(0, repo.filter(CampoPesquisa.VERSICULOS, "amor").size());
        assertEquals("Amarás o teu próximo como a ti mesmo. Eu sou o Senhor.",
                repo.filter(CampoPesquisa.VERSICULOS, "Amarás").get(0).getText());
    }

    private static List<String> refs(List<Versiculo> vs) {
        List<String> r = new ArrayList<>();
        for (Versiculo v : vs) r.add(v.getBook().getBookNumber() + " " + v.getChapter() + ":" + v.getVerse());
        return r;
    }
}
