// Stand-in for a Firebase Realtime Database location: writes and reads the in-memory tree of
// FirebaseDatabase. Inner nodes are maps of child key to value; a value is kept as given.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {

    private static final AtomicLong SEQUENCIA = new AtomicLong();

    private final FirebaseDatabase database;
    private final List<String> caminho = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String parte : path.split("/")) {
            if (!parte.isEmpty()) caminho.add(parte);
        }
    }

    /** A child under a new key; keys sort in the order they were made. */
    public DatabaseReference push() {
        return new DatabaseReference(database, String.join("/", caminho) + "/"
                + String.format("-%013d%06d", System.currentTimeMillis(), SEQUENCIA.incrementAndGet()));
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        if (caminho.isEmpty()) throw new IllegalArgumentException("Caminho vazio");
        synchronized (database.raiz) {
            Map<String, Object> no = database.raiz;
            for (String parte : caminho.subList(0, caminho.size() - 1)) {
                Object filho = no.get(parte);
                if (!(filho instanceof Map)) {
                    filho = new LinkedHashMap<String, Object>();
                    no.put(parte, filho);
                }
                no = (Map<String, Object>) filho;
            }
            no.put(caminho.get(caminho.size() - 1), value);
        }
    }

    /**
     * Read-back of the stand-in (the real one reads through listeners): the value stored here, a
     * copy of the map of child key to value for an inner node, or null when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public Object getValue() {
        synchronized (database.raiz) {
            Object no = database.raiz;
            for (String parte : caminho) {
                if (!(no instanceof Map)) return null;
                no = ((Map<String, Object>) no).get(parte);
            }
            return no instanceof Map ? new LinkedHashMap<>((Map<String, Object>) no) : no;
        }
    }
}
