# Stand-in for the app's own web server: accounts, login, SMS codes (the server stands in
# for the SMS gateway and prints each code it "sends"), profile, settings, themes, help, and
# WeChat's sign-in web API (/sns/...) for the codes the WeChat stand-in hands out.
# Store keys (seed.json): users, themes, help_categories, help_questions.
import random
import re
import time

from core import STORE, route, ok, fail, next_id, save_upload, image_url, url, user

CODE_TTL = 600                  # seconds an SMS code stays valid
_codes = {}                     # telephone -> (code, sent at)
_verified = set()               # telephones whose code /dysms/checkSMSVerifyCode.ashx accepted
_old_phone_ok = set()           # user ids that passed the old-phone check
_pending_wx = {}                # wxOpenId -> telephone given in /account/setMobile.ashx
_wx_tokens = {}                 # access_token -> openid
_rand = random.SystemRandom()


# ---- helpers --------------------------------------------------------------------------------

def _phone_ok(phone):
    return re.fullmatch(r'1\d{10}', phone or '') is not None


def _by_phone(phone):
    return next((u for u in STORE.get('users', []) if phone and u['telephone'] == phone), None)


def _by_openid(openid):
    return next((u for u in STORE.get('users', []) if openid and u.get('wx_open_id') == openid), None)


def _send_code(phone):
    code = '%06d' % _rand.randrange(10 ** 6)
    _codes[phone] = (code, time.time())
    print('SMS code for %s: %s' % (phone, code), flush=True)


def _check_code(phone, code):
    """True when code is the last one sent to phone and still valid; a used code is dropped."""
    sent = _codes.get(phone)
    if not sent or not code or sent[0] != code or time.time() - sent[1] > CODE_TTL:
        return False
    del _codes[phone]
    return True


def _theme(u):
    themes = STORE.get('themes', [])
    return next((t for t in themes if t['theme_id'] == u.get('theme_id')), None) or themes[min(10, len(themes) - 1)]


def _login_result(req, u):
    t = _theme(u)
    return {'user_id': u['user_id'], 'nickname': u['nickname'], 'headimgurl': url(req, u.get('headimgurl', '')),
            'template_id': t['theme_id'], 'theme_dark_color': t['theme_dark_color'],
            'theme_light_color': t['theme_light_color']}


EMPTY_LOGIN = {'user_id': '', 'nickname': '', 'headimgurl': '', 'template_id': '', 'theme_dark_color': '',
               'theme_light_color': ''}


def _new_user(req, phone, **profile):
    themes = STORE.get('themes', [])
    u = {'user_id': next_id('user'), 'telephone': phone, 'password': '', 'nickname': '用户' + phone[-4:],
         'headimgurl': 'avatar_new', 'sex': '0', 'birthday': '', 'province': '', 'city': '', 'region': '',
         'describe': '', 'albumurl': '', 'register_time': time.strftime('%Y-%m-%d'),
         'theme_id': themes[min(10, len(themes) - 1)]['theme_id'], 'wx_open_id': '', 'wx_nickname': '', 'tags': '',
         'register_from': req.get('register_from'), 'jpush_id': req.get('jPushID'),
         'sys_warn': '0', 'reply_warn': '0', 'follow_warn': '0'}
    u.update({k: v for k, v in profile.items() if v})
    STORE.setdefault('users', []).append(u)
    return u


def _wx_profile(req):
    """Profile fields the app passes on from WeChat's user info."""
    p, c = req.get('province'), req.get('city')
    return {'nickname': req.get('nickname'), 'headimgurl': req.get('headimgurl'),
            'sex': req.get('sex') if req.get('sex') in ('0', '1', '2') else '0',
            'province': p, 'city': c, 'region': '%s,%s' % (p, c) if p or c else ''}


def _me(req):
    return user(req.get('user_id'))


# ---- SMS gateway stand-in -------------------------------------------------------------------

@route('/dysms/sendSMSVerifyCode.ashx')
def send_sms_code(req):
    phone = req.get('telephone')
    if not _phone_ok(phone):
        return fail('请输入正确的手机号')
    _send_code(phone)
    return ok(msg='验证码已发送')


@route('/dysms/checkSMSVerifyCode.ashx')
def check_sms_code(req):
    phone = req.get('telephone')
    if not _check_code(phone, req.get('verifyCode')):
        return fail('验证码错误或已过期')
    _verified.add(phone)
    return ok(msg='验证成功')


# ---- login and sign-up ----------------------------------------------------------------------

@route('/account/userPwdLogin.ashx')
def pwd_login(req):
    u = _by_phone(req.get('telephone'))
    if not u:
        return fail('该手机号未注册', EMPTY_LOGIN)
    if not u['password'] or u['password'] != req.get('password'):
        return fail('密码错误', EMPTY_LOGIN)
    u['jpush_id'] = req.get('jPushID')
    return ok(_login_result(req, u), '登录成功')


@route('/account/userMobileLogin.ashx')
def mobile_login(req):
    phone = req.get('telephone')
    if not _phone_ok(phone):
        return fail('请输入正确的手机号', EMPTY_LOGIN)
    if not _check_code(phone, req.get('verifyCode')):
        return fail('验证码错误或已过期', EMPTY_LOGIN)
    u = _by_phone(phone) or _new_user(req, phone)
    u['jpush_id'] = req.get('jPushID')
    return ok(_login_result(req, u), '登录成功')


@route('/account/forgetSetPassword.ashx')
def forget_set_password(req):
    u = _by_phone(req.get('telephone'))
    if not u:
        return fail('该手机号未注册')
    if len(req.get('password')) < 8:
        return fail('密码至少8位')
    if not _check_code(u['telephone'], req.get('verifyCode')):
        return fail('验证码错误或已过期')
    u['password'] = req.get('password')
    return ok(msg='密码设置成功，请重新登录')


@route('/callback/notifyWeixin.ashx')
def notify_weixin(req):
    u = _by_openid(req.get('wxOpenId'))
    if not u:
        return fail('该微信尚未绑定手机号', EMPTY_LOGIN)
    return ok(_login_result(req, u), '登录成功')


@route('/account/setMobile.ashx')
def set_mobile(req):
    phone, openid = req.get('telephone'), req.get('wxOpenId')
    if not _phone_ok(phone):
        return fail('请输入正确的手机号')
    if not openid:
        return fail('微信授权信息缺失')
    u = _by_phone(phone)
    if u and u.get('wx_open_id') and u['wx_open_id'] != openid:
        return fail('该手机号已绑定其他微信')
    _pending_wx[openid] = phone
    return ok(msg='请输入短信验证码')


@route('/account/setPasswrod.ashx')
def set_password_wx(req):
    phone, openid, password = req.get('telephone'), req.get('wxOpenId'), req.get('password')
    if not openid or _pending_wx.get(openid) != phone or phone not in _verified:
        return fail('请先验证手机号', EMPTY_LOGIN)
    if len(password) < 8:
        return fail('密码至少8位', EMPTY_LOGIN)
    if _by_openid(openid):
        return fail('该微信已绑定其他账号', EMPTY_LOGIN)
    profile = _wx_profile(req)
    u = _by_phone(phone)
    if u:
        u['password'] = password
    else:
        u = _new_user(req, phone, **profile)
        u['password'] = password
    u['wx_open_id'], u['wx_nickname'] = openid, req.get('nickname')
    u['jpush_id'] = req.get('jPushID')
    del _pending_wx[openid]
    _verified.discard(phone)
    return ok(_login_result(req, u), '登录成功')


@route('/setting/thirdParty/bindAccount.ashx')
def bind_account(req):
    u, openid = _me(req), req.get('wxOpenId')
    if not u:
        return fail('请先登录')
    if not openid:
        return fail('微信授权信息缺失')
    other = _by_openid(openid)
    if other and other is not u:
        return fail('该微信已绑定其他账号')
    u['wx_open_id'], u['wx_nickname'] = openid, req.get('nickname')
    return ok(msg='绑定成功')


# ---- account and security -------------------------------------------------------------------

@route('/setting/account/info.ashx')
def account_info(req):
    u = _me(req)
    if not u:
        return fail('请先登录', {'telephone': '', 'openid': '', 'qqid': '', 'weiboid': ''})
    return ok({'telephone': u['telephone'], 'openid': u.get('wx_open_id', ''), 'qqid': '', 'weiboid': ''})


@route('/setting/account/changePassword.ashx')
def change_password(req):
    u = _me(req)
    if not u:
        return fail('请先登录')
    new = req.get('newPassword')
    if u['password'] and req.get('oldPassword') != u['password']:
        return fail('原密码错误')
    if len(new) < 8:
        return fail('新密码至少8位')
    if new != req.get('confirmPassword'):
        return fail('两次输入的密码不一致')
    u['password'] = new
    return ok(msg='密码修改成功')


@route('/setting/account/validateOldAccount.ashx')
def validate_old_account(req):
    u = _me(req)
    if not u:
        return fail('请先登录')
    if req.get('telephone') != u['telephone'] or not u['password'] or req.get('password') != u['password']:
        return fail('手机号或密码错误')
    return ok(msg='验证成功')


@route('/setting/account/sendSMSOldPhoneVerifyCode.ashx')
def send_old_phone_code(req):
    u = _me(req)
    if not u:
        return fail('请先登录')
    if req.get('telephone') != u['telephone']:
        return fail('手机号与当前账号不一致')
    _send_code(u['telephone'])
    return ok(msg='验证码已发送')


@route('/setting/account/submitValidateVerifyCode.ashx')
def submit_old_phone_code(req):
    u = _me(req)
    if not u:
        return fail('请先登录')
    if not _check_code(u['telephone'], req.get('verifyCode')):
        return fail('验证码错误或已过期')
    _old_phone_ok.add(u['user_id'])
    return ok(msg='验证成功')


@route('/setting/account/sendSMSNewPhoneVerifyCode.ashx')
def send_new_phone_code(req):
    u, phone = _me(req), req.get('telephone')
    if not u:
        return fail('请先登录')
    if not _phone_ok(phone):
        return fail('请输入正确的手机号')
    if _by_phone(phone):
        return fail('该手机号已被注册')
    _send_code(phone)
    return ok(msg='验证码已发送')


@route('/setting/account/submitNewPhone.ashx')
def submit_new_phone(req):
    u, phone = _me(req), req.get('telephone')
    if not u:
        return fail('请先登录')
    if u['user_id'] not in _old_phone_ok:
        return fail('请先验证原手机号')
    if _by_phone(phone):
        return fail('该手机号已被注册')
    if not _check_code(phone, req.get('verifyCode')):
        return fail('验证码错误或已过期')
    u['telephone'] = phone
    _old_phone_ok.discard(u['user_id'])
    return ok(msg='手机号修改成功')


# ---- profile --------------------------------------------------------------------------------

@route('/setting/i/info.ashx')
def personal_info(req):
    u = _me(req) or {}
    res = {'nickname': u.get('nickname', ''), 'birthday': u.get('birthday', ''), 'sex': u.get('sex', '0'),
           'province': u.get('province', ''), 'city': u.get('city', ''), 'describe': u.get('describe', ''),
           'headimgurl': url(req, u.get('headimgurl', ''))}
    return ok(res) if u else fail('请先登录', res)


@route('/setting/i/modifyInfo.ashx')
def modify_info(req):
    u, key, value = _me(req), req.get('key'), req.get('value').strip()
    if not u:
        return fail('请先登录')
    if key == 'nickname':
        if not value or len(value) > 16:
            return fail('昵称为1-16个字')
        u['nickname'] = value
    elif key == 'sex':
        if value not in ('0', '1', '2'):
            return fail('请选择性别')
        u['sex'] = value
    elif key == 'birthday':
        u['birthday'] = value
    elif key == 'region':
        province, _, city = value.partition(',')
        u['province'], u['city'], u['region'] = province, city, value
    elif key == 'describe':
        if len(value) > 30:
            return fail('个性签名最多30个字')
        u['describe'] = value
    else:
        return fail('不支持修改该项')
    return ok(msg='修改成功')


def _upload_one(req, field):
    u = _me(req)
    if not u:
        return fail('请先登录', {field: ''})
    files = [(name, data) for part, name, data in req.files if data]
    if not files:
        return fail('请选择图片', {field: ''})
    u[field] = save_upload(req, *files[0])
    return ok({field: u[field]}, '上传成功')


@route('/setting/i/uploadHeadimg.ashx')
def upload_headimg(req):
    return _upload_one(req, 'headimgurl')


@route('/setting/i/uploadAlbum.ashx')
def upload_album(req):
    return _upload_one(req, 'albumurl')


@route('/setting/message/setMessage.ashx')
def set_message(req):
    u, key, value = _me(req), req.get('key'), req.get('value')
    if not u:
        return fail('请先登录')
    if key not in ('sys_warn', 'reply_warn', 'follow_warn') or value not in ('0', '1'):
        return fail('参数错误')
    u[key] = value
    return ok(msg='设置成功')


# ---- themes and help ------------------------------------------------------------------------

@route('/i/theme/index.ashx')
def theme_index(req):
    return ok({'theme_list': [{'theme_id': t['theme_id'], 'theme_dark_color': t['theme_dark_color'],
                               'theme_light_color': t['theme_light_color'], 'theme_album': url(req, t['theme_album'])}
                              for t in STORE.get('themes', [])]})


@route('/i/theme/setTheme.ashx')
def set_theme(req):
    u = _me(req)
    if not u:
        return fail('请先登录')
    if not any(t['theme_id'] == req.get('theme_id') for t in STORE.get('themes', [])):
        return fail('请选择主题')
    u['theme_id'] = req.get('theme_id')
    return ok(msg='主题设置成功')


@route('/setting/help/index.ashx')
def help_index(req):
    return ok({'help_category_list': [{'category_id': c['category_id'], 'category_name': c['category_name']}
                                      for c in STORE.get('help_categories', [])]})


@route('/setting/help/question.ashx')
def help_questions(req):
    return ok({'help_question_list': [{'question_id': q['question_id'], 'question_name': q['question_name']}
                                      for q in STORE.get('help_questions', [])
                                      if q['category_id'] == req.get('category_id')]})


@route('/setting/help/questionInfo.ashx')
def help_question_info(req):
    q = next((q for q in STORE.get('help_questions', []) if q['question_id'] == req.get('question_id')), None)
    if not q:
        return fail('问题不存在', {'question_name': '', 'answer': ''})
    return ok({'question_name': q['question_name'], 'answer': q['answer']})


# ---- WeChat sign-in web API stand-in (plain WeChat-shaped JSON, no envelope) -----------------

@route('/sns/oauth2/access_token')
def wx_access_token(req):
    install_id, dot, nonce = req.get('code').partition('.')
    if not install_id or not dot or not nonce:
        return {'errcode': 40029, 'errmsg': 'invalid code'}
    openid = 'wx_' + install_id
    token = '%032x' % _rand.getrandbits(128)
    _wx_tokens[token] = openid
    return {'access_token': token, 'expires_in': 7200, 'refresh_token': '%032x' % _rand.getrandbits(128),
            'openid': openid, 'scope': 'snsapi_userinfo', 'unionid': 'union_' + install_id}


@route('/sns/userinfo')
def wx_userinfo(req):
    openid = req.get('openid')
    if _wx_tokens.get(req.get('access_token')) != openid:
        return {'errcode': 40001, 'errmsg': 'invalid credential, access_token is invalid'}
    tail = openid[-4:]
    return {'openid': openid, 'nickname': '微信用户' + tail, 'sex': sum(map(ord, openid)) % 2 + 1,
            'province': '广东', 'city': '深圳', 'country': '中国', 'headimgurl': image_url(req, 'wx_avatar_' + tail),
            'privilege': [], 'unionid': 'union_' + openid[3:]}
