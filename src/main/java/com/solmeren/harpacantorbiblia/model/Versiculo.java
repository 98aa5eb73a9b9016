/*
 * Plain mutable holder that the repository fills for each verse row and that VersiculoActivity
 * changes in place. Note and tag are rewritten in memory and then saved through the repository.
 * The selected flag is changed only in memory there. The read and favourite flags are changed
 * through repository calls, and the screen then reads the favourite flag back from the object.
 */
package com.solmeren.harpacantorbiblia.model;

/**
 * One row of the verses table, with the Livro it belongs to. The flags verseRead, verseFavorite
 * and verseSelected hold 0 or 1, as in the database.
 */
public class Versiculo {

    /**
     * Columns of the verses table that VersiculoRepository.verseByBookChapter reads, in the order
     * it reads them.
     */
    public static final String[] COLUMNS = {"chapter", "verse", "text", "verse_text_background",
            "verse_text_color", "verse_note", "verse_read", "verse_favorite", "verse_selected", "verse_tag"};

    /**
     * The book object the verse belongs to; the chapter and verse numbers below are relative to
     * it.
     */
    private Livro book;
    private int chapter;
    private int verse;
    private String text;
    /**
     * Background and text colours of the verse, kept as the strings the table stores.
     */
    private String verseTextBackground;
    private String verseTextColor;
    /**
     * Written together with verseTag by the note dialog, which gives every selected verse the same
     * pair.
     */
    private String verseNote;
    /**
     * Set to 1 for every verse of a chapter, or to 0 for all of them, by marcarCapituloLido.
     */
    private int verseRead;
    private int verseFavorite;
    /**
     * Flipped by a tap in VersiculoActivity; editarNotaTag acts on the verses holding 1.
     */
    private int verseSelected;
    private String verseTag;

    public Livro getBook() {
        return book;
    }

    public void setBook(Livro book) {
        this.book = book;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getVerse() {
        return verse;
    }

    public void setVerse(int verse) {
        this.verse = verse;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVerseTextBackground() {
        return verseTextBackground;
    }

    public void setVerseTextBackground(String verseTextBackground) {
        this.verseTextBackground = verseTextBackground;
    }

    public String getVerseTextColor() {
        return verseTextColor;
    }

    public void setVerseTextColor(String verseTextColor) {
        this.verseTextColor = verseTextColor;
    }

    public String getVerseNote() {
        return verseNote;
    }

    public void setVerseNote(String verseNote) {
        this.verseNote = verseNote;
    }

    public int getVerseRead() {
        return verseRead;
    }

    public void setVerseRead(int verseRead) {
        this.verseRead = verseRead;
    }

    public int getVerseFavorite() {
        return verseFavorite;
    }

    public void setVerseFavorite(int verseFavorite) {
        this.verseFavorite = verseFavorite;
    }

    public int getVerseSelected() {
        return verseSelected;
    }

    public void setVerseSelected(int verseSelected) {
        this.verseSelected = verseSelected;
    }

    public String getVerseTag() {
        return verseTag;
    }

    public void setVerseTag(String verseTag) {
        this.verseTag = verseTag;
    }
}
