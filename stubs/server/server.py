# Stand-in for the app's own web server (also the SMS gateway and WeChat's sign-in web API):
# python3 server.py [--port N]  (default 8765; 0 = any free port). Standard library only.
import argparse
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

sys.dont_write_bytecode = True  # keep the source folder clean
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import core  # noqa: E402
import catalog  # noqa: E402,F401  (registers its routes)
import accounts  # noqa: E402,F401
import community  # noqa: E402,F401


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def answer(self):
        parts = urlsplit(self.path)
        body = self.read_body()
        path = core.norm_path(parts.path)
        if path.startswith('/img/'):
            name = path[5:].rsplit('.', 1)[0]
            return self.send(200, 'image/png', core.placeholder_png(name))
        if path.startswith('/files/'):
            data = core.read_upload(parts.path.rsplit('/', 1)[1])
            if data is None:
                return self.send(404, 'text/plain', b'not found')
            return self.send(200, mimetypes.guess_type(parts.path)[0] or 'application/octet-stream', data)
        req = core.Req(self.command, parts.path, parts.query, self.headers, body)
        result = core.dispatch(req)
        self.send(200, 'application/json; charset=utf-8', json.dumps(result, ensure_ascii=False).encode())

    def read_body(self):
        if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():
            body = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                chunk = self.rfile.read(size + 2)[:size]
                if not size:
                    break
                body += chunk
            return body
        length = int(self.headers.get('Content-Length') or 0)
        return self.rfile.read(length) if length else b''

    def send(self, code, ctype, data):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8765)
    port = ap.parse_args().port
    core.load_seed()
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('listening on http://127.0.0.1:%d' % httpd.server_address[1], flush=True)
    httpd.serve_forever()


if __name__ == '__main__':
    main()
