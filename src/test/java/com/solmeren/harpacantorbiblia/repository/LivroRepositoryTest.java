/*
 * Checks that nextBook and previousBook follow the order of book numbers and wrap around: after
 * the highest number comes the lowest, and before the lowest comes the highest.
 */
package com.solmeren.harpacantorbiblia.repository;

import com.solmeren.harpacantorbiblia.BaseTeste;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LivroRepositoryTest extends BaseTeste {

    @Test
    public void proximoEAnteriorSeguemONumeroEDaoAVoltaNasPontas() throws Exception {
        instalarBiblia(); // books 10, 20, 30, 40, 730
        LivroRepository livros = new LivroRepository(context);
        // No book has a number between 40 and 730, so the step goes straight to 730.
        assertEquals(730, livros.nextBook(livros.bookByNumber(40)).getBookNumber());
        assertEquals(10, livros.nextBook(livros.bookByNumber(730)).getBookNumber());
        assertEquals(40, livros.previousBook(livros.bookByNumber(730)).getBookNumber());
        assertEquals(730, livros.previousBook(livros.bookByNumber(10)).getBookNumber());
    }
}
