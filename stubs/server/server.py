#!/usr/bin/env python3
"""Stand-in for the course platform's server, which can't be had here.

Answers the app's JSON "class"/"method" calls at .../frontend/web/index.php and the two routes at
.../wxend/web/index.php?r=index/index and ?r=index/list, keeps its data (from data.json) in memory for as
long as it runs, and serves the files under upload/. It routes on the tail of the path, whatever host and
prefix the app names. Payment is a billing stand-in: orders are recorded and never marked paid, and no account
is a member or has a purchase. It also serves the about page and the shop page from pages/.

    python3 stubs/server/server.py [port]      (default 8099; the port is printed when it listens)
"""
import json
import os
import random
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
UPLOAD = os.path.join(HERE, 'upload')
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.Lock()
SESSIONS = {}          # cookie value -> user id or None
CAPTCHAS = {}          # phone -> code
BINDS = {}             # (type, bind id) -> user id
COLLECTS, PRAISES, PURCHASES, ORDERS, REPLIES = set(), set(), set(), [], []
PAGES = {'/portal/app/about.html': 'about.html', '/': 'shop.html'}  # web pages the app opens, from pages/
BIND_FIELD = {'1': 'qqbind', '2': 'wxbind', '3': 'sinabind'}
USER_FIELDS = ['id', 'sex', 'nikename', 'headimg', 'fullname', 'birthday', 'phone', 'email', 'qq', 'grade',
               'qqbind', 'wxbind', 'sinabind', 'admin', 'appphone', 'adminheadimg', 'adminname', 'listen', 'password']
ids = {'next': 10000}


def new_id():
    ids['next'] += 1
    return str(ids['next'])


def log(msg):
    print(msg, flush=True)


def ok(data=None, msg='成功'):
    return {'state': '1', 'codemsg': msg, 'data': data}


def fail(msg, data=None):
    return {'state': '0', 'codemsg': msg, 'data': data}


def user_by(key, value):
    return next((u for u in DATA['users'] if u.get(key) == value and value != ''), None)


def course(cid):
    return next((c for c in DATA['courses'] if c['id'] == cid), None)


def hours(cid):
    return [h for h in DATA['classhours'] if h['course'] == cid]


def purchased(user, c):
    return user is not None and (user['id'], c['id']) in PURCHASES


def can_watch(user, c, h):
    return (h['istrial'] == '1' or c['ischarge'] == '0' or purchased(user, c)
            or (user is not None and c['ischarge'] == '1' and c['vip'] == '1' and user.get('grade') == '1'))


def user_json(u):
    if u is None:
        return {k: '' for k in USER_FIELDS}
    out = {k: str(u.get(k, '')) for k in USER_FIELDS}
    out['listen'] = ','.join(c for (uid, c) in sorted(PURCHASES) if uid == u['id'])
    out['password'] = ''
    return out


def messnum(c):
    return sum(1 for m in DATA['comments'] if m['course'] == c['id']) + sum(
        1 for r in REPLIES if any(m['id'] == r['mid'] and m['course'] == c['id'] for m in DATA['comments']))


def course_item(c):
    return {'id': c['id'], 'cid': c['cid'], 'name': c['name'], 'thumb': c['thumb'], 'url': '', 'ischarge': c['ischarge'],
            'vip': c['vip'], 'original': c['original'], 'vipmoney': c['vipmoney'], 'signup': str(c['signup']),
            'click': str(c['click']), 'praise': str(sum(1 for p in PRAISES if p[1] == c['id'])), 'messnum': str(messnum(c))}


def page(items, params, size_default):
    size = int(params.get('pageSize', size_default) or size_default)
    number = int(params.get('page', 1) or 1)
    return items[(number - 1) * size: number * size]


def paged_courses(courses, params, size_default):
    items = page([course_item(c) for c in courses], params, size_default)
    return ok(items) if items else fail('暂无数据', [])


class Calls:
    """One method per "Class/Method" call; each gets the parameters and the session's user."""

    # accounts
    def User_Captcha(self, p, user, session):
        code = '%06d' % random.randint(0, 999999)
        CAPTCHAS[p.get('phone', '')] = code
        log('SMS to %s: captcha %s' % (p.get('phone'), code))
        return ok(None, '验证码已发送')

    def User_Register(self, p, user, session):
        phone = p.get('phone', '')
        if not phone or CAPTCHAS.get(phone) != p.get('captcha'):
            return fail('验证码错误')
        if user_by('phone', phone):
            return fail('该手机号已注册')
        inviter = user_by('invitecode', p.get('invitecode', ''))
        if p.get('invitecode') and inviter is None:
            return fail('邀请码无效')
        del CAPTCHAS[phone]
        uid = new_id()
        DATA['users'].append({'id': uid, 'phone': phone, 'password': p.get('pwd', ''), 'nikename': '', 'headimg': '',
                              'sex': '0', 'grade': '0', 'invitecode': 'XY' + uid,
                              'invitedby': inviter['id'] if inviter else ''})
        return ok(None, '注册成功')

    def User_Login(self, p, user, session):
        u = user_by('phone', p.get('phone', ''))
        if u is None or u['password'] != p.get('pwd'):
            return fail('手机号或密码错误', user_json(None))
        SESSIONS[session] = u['id']
        return ok(user_json(u), '登录成功')

    def User_BindLogin(self, p, user, session):
        key = (p.get('type', ''), p.get('bind', ''))
        if 'phone' in p:
            u = user_by('phone', p['phone'])
            if u is None or u['password'] != p.get('pwd'):
                return fail('手机号或密码错误', user_json(None))
            BINDS[key] = u['id']
            u[BIND_FIELD.get(key[0], 'qqbind')] = key[1]
            if not u.get('nikename') and p.get('nikename'):
                u['nikename'] = p['nikename']
        u = user_by('id', BINDS.get(key, ''))
        if u is None:
            return fail('该账号还没有绑定手机号', user_json(None))
        SESSIONS[session] = u['id']
        return ok(user_json(u), '登录成功')

    def User_ResetPassword(self, p, user, session):
        u = user_by('phone', p.get('phone', ''))
        if u is None:
            return fail('该手机号未注册')
        if CAPTCHAS.get(p['phone']) != p.get('captcha'):
            return fail('验证码错误')
        if p.get('pwd') != p.get('qpwd'):
            return fail('两次输入的密码不一致')
        del CAPTCHAS[p['phone']]
        u['password'] = p['pwd']
        return ok(None, '密码已重置，请登录')

    def UserInfo_Modifypassword(self, p, user, session):
        if user['password'] != p.get('ypwd'):
            return fail('原密码错误')
        user['password'] = p.get('pwd', '')
        SESSIONS[session] = None
        return ok(None, '修改成功')

    def UserInfo_Index(self, p, user, session):
        for key in ('nikename', 'fullname', 'birthday', 'email', 'qq', 'sex'):
            if key in p:
                user[key] = p[key]
        return ok(None, '保存成功')

    def UserInfo_Logout(self, p, user, session):
        SESSIONS[session] = None
        return ok(None, '已退出')

    def UserInfo_Becomemem(self, p, user, session):
        return ok({'memprice': DATA['memprice']})

    def Setting_Invitecode(self, p, user, session):
        return ok(user['invitecode'])

    def Version_Index(self, p, user, session):
        v = dict(DATA['version'])
        v['path'] = self.base + '/app/' + v['path']
        return ok(v)

    # home, categories, search
    def Index_Banner(self, p, user, session):
        return ok(DATA['banners'])

    def Index_Category(self, p, user, session):
        return ok(DATA['categories'])

    def Index_Categorylist(self, p, user, session):
        courses = [c for c in DATA['courses'] if c['cid'] == p.get('pid')]
        return ok({'coursespages': str(len(courses)), 'courses': page([course_item(c) for c in courses], p, 10),
                   'catelist': DATA['categories']})

    def Index_Index(self, p, user, session):
        return paged_courses(DATA['courses'], p, 7)

    def Index_Search(self, p, user, session):
        return paged_courses([c for c in DATA['courses'] if p.get('name', '') in c['name']], p, 7)

    # course
    def Courses_Index(self, p, user, session):
        c = course(p.get('id', ''))
        if c is None:
            return fail('课程不存在')
        c['click'] += 1
        item = course_item(c)
        teacher = next((t for t in DATA['teachers'] if t['id'] == c['teacher']), None)
        first = hours(c['id'])[0] if hours(c['id']) else None
        uid = user['id'] if user else ''
        item.update({'body': c['body'], 'createtime': c['createtime'], 'isbuy': '1' if purchased(user, c) else '0',
                     'iscollect': '1' if (uid, c['id']) in COLLECTS else '0',
                     'ispraise': '1' if (uid, c['id']) in PRAISES else '0',
                     'teach': {k: teacher[k] for k in ('headimg', 'nikename', 'career', 'body')} if teacher else None,
                     'hour': {'id': first['id'], 'istrial': first['istrial'],
                              'video': first['video'] if can_watch(user, c, first) else None} if first else None})
        return ok(item)

    def Courses_Catalog(self, p, user, session):
        c = course(p.get('lid', ''))
        if c is None or not hours(c['id']):
            return fail('暂无数据')
        catalog = [{'id': h['id'], 'name': h['name'], 'time_long': h['time_long'], 'istrial': h['istrial'],
                    'video': h['video'] if can_watch(user, c, h) else None, 'original': c['original'],
                    'vipmoney': c['vipmoney'], 'createtime': c['createtime']} for h in hours(c['id'])]
        return ok({'count': str(len(catalog)), 'catalog': page(catalog, p, 100000)})

    def Courses_Downlist(self, p, user, session):
        c = course(p.get('lid', ''))
        if c is None:
            return fail('课程不存在')
        return ok([{'id': h['id'], 'name': h['name'], 'video': h['video']} for h in hours(c['id']) if can_watch(user, c, h)])

    def Courses_Related(self, p, user, session):
        related = [course_item(c) for c in DATA['courses'] if 'cid' not in p or c['cid'] == p['cid']]
        return ok(related) if related else fail('暂无数据', [])

    def Courses_Commentlist(self, p, user, session):
        lid = p.get('lid', '')
        comments = [m for m in reversed(DATA['comments']) if m['course'] == lid]
        items = []
        for m in page(comments, p, 10):
            author = user_by('id', m['uid']) or {}
            replies = [dict(r, uname=self.name(r['uid']), touname=self.name(r['touid'])) for r in REPLIES if r['mid'] == m['id']]
            items.append({'id': m['id'], 'uid': m['uid'], 'nikename': author.get('nikename') or author.get('phone', ''),
                          'headimg': author.get('headimg', '')[15:], 'createtime': m['createtime'], 'context': m['context'],
                          'messdoc': [{k: r[k] for k in ('id', 'mid', 'uid', 'uname', 'touname', 'context', 'createtime')}
                                      for r in replies]})
        if not items:
            return fail('暂无数据')
        c = course(lid)
        return ok({'count': str(messnum(c)), 'list': items})

    def name(self, uid):
        u = user_by('id', uid) or {}
        return u.get('nikename') or u.get('phone', '')

    def Courses_Comment(self, p, user, session):
        if not p.get('context') or course(p.get('lid', '')) is None:
            return fail('评论内容不能为空')
        DATA['comments'].append({'id': new_id(), 'course': p['lid'], 'uid': user['id'], 'context': p['context'],
                                 'createtime': str(int(time.time()))})
        return ok(None, '评论成功')

    def Courses_Commentrep(self, p, user, session):
        main = next((m for m in DATA['comments'] if m['id'] == p.get('mid')), None)
        if main is None or not p.get('context'):
            return fail('评论不存在')
        to = next((r for r in REPLIES if r['id'] == p.get('toid')), None)
        REPLIES.append({'id': new_id(), 'mid': main['id'], 'uid': user['id'], 'touid': (to or main)['uid'],
                        'context': p['context'], 'createtime': str(int(time.time()))})
        return ok(None, '回复成功')

    def Courses_Commentdel(self, p, user, session):
        items = DATA['comments'] if p.get('type') == '0' else REPLIES
        item = next((m for m in items if m['id'] == p.get('id')), None)
        if item is None or item['uid'] != user['id']:
            return fail('只能删除自己的评论')
        items.remove(item)
        if items is DATA['comments']:
            REPLIES[:] = [r for r in REPLIES if r['mid'] != item['id']]
        return ok(None, '删除成功')

    def Courses_Collect(self, p, user, session):
        key = (user['id'], p.get('id', ''))
        if key in COLLECTS:
            COLLECTS.remove(key)
            return ok(None, '已取消收藏')
        COLLECTS.add(key)
        return ok(None, '收藏成功')

    def Courses_Praise(self, p, user, session):
        key = (user['id'], p.get('id', ''))
        (PRAISES.remove if key in PRAISES else PRAISES.add)(key)
        return ok(None, '成功')

    # my lists
    def Myclass_Myclass(self, p, user, session):
        return paged_courses([c for c in DATA['courses'] if purchased(user, c)], p, 10)

    def Myclass_Mycollect(self, p, user, session):
        return paged_courses([c for c in DATA['courses'] if (user['id'], c['id']) in COLLECTS], p, 10)

    def Myclass_Mybuy(self, p, user, session):
        bought = page([c for c in DATA['courses'] if purchased(user, c)], p, 7)
        items = [{'listen': course_item(c), 'messnum': str(messnum(c)), 'name': c['name']} for c in bought]
        return ok(items) if items else fail('暂无数据', [])

    # payment: a billing stand-in, orders stay unpaid
    def Pay_Order(self, p, user, session):
        order = {'id': new_id(), 'uid': user['id'], 'type': p.get('type'), 'trade_type': p.get('trade_type'),
                 'total_fee': p.get('total_fee'), 'lid': p.get('lid'), 'status': 'unpaid'}
        ORDERS.append(order)
        log('order %s recorded, unpaid' % order['id'])
        if p.get('trade_type') == '2':
            return ok({'appid': 'standin', 'partnerid': 'standin', 'timestamp': str(int(time.time())),
                       'package': 'Sign=WXPay', 'prepayid': order['id'], 'noncestr': secrets.token_hex(8), 'sign': 'unsigned'})
        return ok('out_trade_no=%s&total_fee=%s&subject=%s' % (order['id'], order['total_fee'], p.get('product_name', '')))


PUBLIC = {'User_Captcha', 'User_Register', 'User_Login', 'User_BindLogin', 'User_ResetPassword', 'UserInfo_Becomemem',
          'Version_Index', 'Index_Banner', 'Index_Category', 'Index_Categorylist', 'Index_Index', 'Index_Search',
          'Courses_Index', 'Courses_Catalog', 'Courses_Related', 'Courses_Commentlist'}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        log('%s %s' % (self.command, self.path))

    def session(self):
        cookie = self.headers.get('Cookie', '')
        sid = dict(c.strip().split('=', 1) for c in cookie.split(';') if '=' in c).get('PHPSESSID')
        if sid in SESSIONS:
            return sid, False
        sid = secrets.token_hex(16)
        SESSIONS[sid] = None
        return sid, True

    def reply(self, body, content_type='application/json; charset=utf-8', cookie=None):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        if cookie:
            self.send_header('Set-Cookie', 'PHPSESSID=%s; Path=/' % cookie)
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        path = url.path
        if path in PAGES and (path != '/' or 'userid' in parse_qs(url.query)):
            with open(os.path.join(HERE, 'pages', PAGES[path]), 'rb') as f:
                return self.reply(f.read(), 'text/html; charset=utf-8')
        if '/upload/' not in path:
            return self.send_error(404)
        file = os.path.normpath(os.path.join(UPLOAD, path.split('/upload/', 1)[1]))
        if not file.startswith(UPLOAD) or not os.path.isfile(file):
            return self.send_error(404)
        with open(file, 'rb') as f:
            self.reply(f.read(), 'application/octet-stream')

    def do_POST(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get('Content-Length', 0) or 0))
        sid, fresh = self.session()
        with LOCK:
            user = user_by('id', SESSIONS.get(sid) or '')
            if query.get('r') == 'upload/headimg':
                answer = self.upload(raw, user)
            elif url.path.endswith('/wxend/web/index.php'):
                answer = self.route(query.get('r'), raw)
            else:
                answer = self.call(raw, user, sid)
        self.reply(answer, cookie=sid if fresh or SESSIONS.get(sid) else None)

    def params(self, raw):
        text = raw.decode('utf-8') if raw else ''
        try:
            p = json.loads(text) if text.strip().startswith('{') else {k: v[0] for k, v in parse_qs(text).items()}
        except ValueError:
            p = {}
        return {k: str(v) for k, v in p.items()}

    def call(self, raw, user, sid):
        p = self.params(raw)
        name = '%s_%s' % (p.get('class', ''), p.get('method', ''))
        calls = Calls()
        calls.base = 'http://' + self.headers.get('Host', 'localhost')
        if not hasattr(Calls, name):
            return fail('未知的请求')
        if name not in PUBLIC and user is None:
            return fail('请先登录')
        return getattr(calls, name)(p, user, sid)

    def route(self, r, raw):
        if r == 'index/index':
            pick = lambda flag: [course_item(c) for c in DATA['courses'] if c[flag]]
            return ok({'x': [course_item(course(i)) for i in DATA['home']['x']], 'g': pick('open'), 'j': pick('boutique')})
        if r == 'index/list':
            flag = 'open' if self.params(raw).get('state') == '0' else 'boutique'
            return ok([course_item(c) for c in DATA['courses'] if c[flag]])
        return fail('未知的请求')

    def upload(self, raw, user):
        if user is None:
            return fail('请先登录')
        if not raw:
            return fail('没有图片')
        name = '%s_%d.jpg' % (user['id'], int(time.time() * 1000))
        os.makedirs(os.path.join(UPLOAD, 'headimg'), exist_ok=True)
        with open(os.path.join(UPLOAD, 'headimg', name), 'wb') as f:
            f.write(raw)
        user['headimg'] = 'upload/headimg/' + name
        return ok('headimg/' + name)


def serve():
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8099), Handler)
    log('xycz server stand-in listening on http://127.0.0.1:%d' % server.server_address[1])
    server.serve_forever()


if __name__ == '__main__':
    serve()
