/*
 * Contract for entity repositories: list all entities or favourites, save one, and fill a list
 * from a cursor.
 */
package com.solmeren.harpacantorbiblia.repository;

import android.database.Cursor;

import java.util.List;

public interface RepositoryInterface<T> {

    List<T> listAll();
    List<T> listFavoritos();

    int save(T entidade);

    void preencherLista(Cursor cursor, List<T> lista);

}
