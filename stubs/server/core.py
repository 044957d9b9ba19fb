# Stand-in for the app's own web server (and the SMS gateway and WeChat's sign-in web API):
# shared machinery — the in-memory store, routing, request parsing, answers, paging, ids, files.
import hashlib
import json
import os
import struct
import tempfile
import threading
import time
import zlib
from email.parser import BytesParser
from email.policy import HTTP
from urllib.parse import parse_qsl, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
SEED_FILES = ('seed.json', 'seed_community.json')
UPLOADS = tempfile.mkdtemp(prefix='server-uploads-')

STORE = {}
LOCK = threading.RLock()
ROUTES = {}
_ids = {}


def load_seed():
    """Fill STORE from the seed files beside this one (top-level keys merged)."""
    STORE.clear()
    for name in SEED_FILES:
        path = os.path.join(HERE, name)
        if os.path.exists(path):
            with open(path, encoding='utf-8') as f:
                data = json.load(f)
            STORE.update({k: v for k, v in data.items() if not k.startswith('_')})
    _ids.clear()


def route(*paths):
    def register(fn):
        for p in paths:
            ROUTES[norm_path(p)] = fn
        return fn
    return register


def norm_path(path):
    path = '/' + path.split('?', 1)[0].strip('/')
    while '//' in path:
        path = path.replace('//', '/')
    path = path.lower()
    if path == '/app' or path.startswith('/app/'):
        path = path[4:] or '/'
    return path


class Req:
    def __init__(self, method, path, query='', headers=None, body=b''):
        headers = headers or {}
        self.method = method
        self.path = unquote(path)
        self.base = 'http://' + (headers.get('Host') or '127.0.0.1')
        self.params = dict(parse_qsl(query, keep_blank_values=True))
        self.files = []
        ctype = headers.get('Content-Type') or ''
        if ctype.startswith('multipart/'):
            msg = BytesParser(policy=HTTP).parsebytes(
                b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
            for part in msg.iter_parts():
                name = part.get_param('name', header='content-disposition')
                data = part.get_payload(decode=True) or b''
                filename = part.get_filename()
                if filename is not None:
                    self.files.append((name, filename, data))
                elif name:
                    self.params[name] = data.decode('utf-8', 'replace')
        elif body:
            self.params.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))

    def get(self, key, default=''):
        v = self.params.get(key)
        return default if v is None else v


def ok(result=None, msg='操作成功'):
    return {'success': 'ok', 'msg': msg, 'result': result}


def fail(msg, result=None):
    return {'success': 'fail', 'msg': msg, 'result': result}


def dispatch(req):
    """Answer a parsed request with the envelope dict (unknown path → fail)."""
    fn = ROUTES.get(norm_path(req.path))
    if fn is None:
        return fail('not found')
    with LOCK:
        return fn(req)


def page(items, req, size=10):
    try:
        n = max(1, int(req.get('pageIndex', '1')))
    except ValueError:
        n = 1
    return items[(n - 1) * size:n * size]


def next_id(kind):
    with LOCK:
        if kind not in _ids:
            _ids[kind] = _max_id(STORE)
        _ids[kind] += 1
        return str(_ids[kind])


def _max_id(obj):
    """Largest numeric value of any '*_id' key in the store (new ids start above it)."""
    top = 0
    if isinstance(obj, dict):
        for k, v in obj.items():
            if k.endswith('_id') and isinstance(v, (str, int)) and str(v).isdigit():
                top = max(top, int(v))
            top = max(top, _max_id(v))
    elif isinstance(obj, list):
        for v in obj:
            top = max(top, _max_id(v))
    return top


def now_str():
    return time.strftime('%Y-%m-%d %H:%M')


def save_upload(req, filename, data):
    ext = os.path.splitext(filename or '')[1].lower() or '.jpg'
    name = next_id('upload') + '_' + hashlib.md5(data).hexdigest()[:8] + ext
    with open(os.path.join(UPLOADS, name), 'wb') as f:
        f.write(data)
    return req.base + '/files/' + name


def read_upload(name):
    path = os.path.join(UPLOADS, os.path.basename(name))
    if os.path.isfile(path):
        with open(path, 'rb') as f:
            return f.read()
    return None


def image_url(req, name):
    return req.base + '/img/' + name + '.png'


def url(req, value):
    """A stored image value as an absolute URL: http URLs pass, names become placeholders."""
    if not value or value.startswith('http://') or value.startswith('https://'):
        return value or ''
    return image_url(req, value)


def placeholder_png(name, size=120):
    """A small solid PNG whose colour comes from the name."""
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    row = b'\x00' + bytes((r, g, b)) * size
    raw = zlib.compress(row * size)

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


def user(uid):
    if not uid:
        return None
    for u in STORE.get('users', []):
        if u['user_id'] == str(uid):
            return u
    return None


def user_brief(req, u):
    return {'user_id': u['user_id'], 'nickname': u.get('nickname', ''),
            'headimgurl': url(req, u.get('headimgurl', ''))}
