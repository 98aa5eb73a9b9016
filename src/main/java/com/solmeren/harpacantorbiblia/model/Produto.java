/*
 * Serializable product entry with id, name, description, link, image and an active flag, built
 * through setters that return this for chaining. No equals, hashCode or toString is defined, so
 * instances compare by identity.
 */
package com.solmeren.harpacantorbiblia.model;

import java.io.Serializable;

public class Produto implements Serializable{

    private long produtoId;
    private String produtoNome;
    private String produtoDescricao;
    private String produtoLink;
    private String produtoImagem;
    /**
     * Active flag is an int, not a boolean; this class does not check which values it holds.
     */
    private int produtoAtivo;

    public long getProdutoId() {
        return produtoId;
    }

    /**
     * Returns this so calls chain, e.g. new Produto().setProdutoId(5).setProdutoNome(n).
     */
    public Produto setProdutoId(long produtoId) {
        this.produtoId = produtoId;
        return this;
    }

    public String getProdutoNome() {
        return produtoNome;
    }

    public Produto setProdutoNome(String produtoNome) {
        this.produtoNome = produtoNome;
        return this;
    }

    public String getProdutoDescricao() {
        return produtoDescricao;
    }

    public Produto setProdutoDescricao(String produtoDescricao) {
        this.produtoDescricao = produtoDescricao;
        return this;
    }

    public String getProdutoLink() {
        return produtoLink;
    }

    public Produto setProdutoLink(String produtoLink) {
        this.produtoLink = produtoLink;
        return this;
    }

    public String getProdutoImagem() {
        return produtoImagem;
    }

    public Produto setProdutoImagem(String produtoImagem) {
        this.produtoImagem = produtoImagem;
        return this;
    }

    public int getProdutoAtivo() {
        return produtoAtivo;
    }

    public Produto setProdutoAtivo(int produtoAtivo) {
        this.produtoAtivo = produtoAtivo;
        return this;
    }
}
