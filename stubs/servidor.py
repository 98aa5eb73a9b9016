#!/usr/bin/env python3
# Stand-in for the app's download server: builds db.sqlite3 (hymns) and bible.sqlite3 (Bible) from stubs/db/*.sql
# and serves them over HTTP on 127.0.0.1 (port 8731, or the first argument).
import errno
import functools
import os
import sqlite3
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

PASTA_STUBS = os.path.dirname(os.path.abspath(__file__))
PASTA_SAIDA = os.path.normpath(os.path.join(PASTA_STUBS, '..', 'target', 'servidor'))
BANCOS = {'db.sqlite3': 'harpa.sql', 'bible.sqlite3': 'biblia.sql'}


class Silencioso(SimpleHTTPRequestHandler):
    def log_message(self, formato, *args):
        pass


def construir_bancos():
    os.makedirs(PASTA_SAIDA, exist_ok=True)
    for nome, script in BANCOS.items():
        with open(os.path.join(PASTA_STUBS, 'db', script), encoding='utf-8') as f:
            sql = f.read()
        temporario = os.path.join(PASTA_SAIDA, nome + '.tmp')
        if os.path.exists(temporario):
            os.remove(temporario)
        conexao = sqlite3.connect(temporario)
        conexao.executescript(sql)
        conexao.commit()
        conexao.close()
        os.replace(temporario, os.path.join(PASTA_SAIDA, nome))


def main():
    porta = int(sys.argv[1]) if len(sys.argv) > 1 else 8731
    try:
        servidor = ThreadingHTTPServer(('127.0.0.1', porta),
                                       functools.partial(Silencioso, directory=PASTA_SAIDA))
    except OSError as e:
        if e.errno == errno.EADDRINUSE:
            print('Porta %d já em uso: outro servidor já atende.' % porta)
            sys.exit(0)
        raise
    construir_bancos()
    print('Servindo %s em http://127.0.0.1:%d/' % (PASTA_SAIDA, porta), flush=True)
    try:
        servidor.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        servidor.server_close()


if __name__ == '__main__':
    main()
