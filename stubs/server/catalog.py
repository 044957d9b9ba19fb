# Stand-in for the app's own web server: home, catalogue (goods, brands, countries,
# ingredients), search, barcode scan, goods details, comments, error reports, favourites and
# the goods / ingredient / brand collections.
# Store keys (seed.json): categories, brands, countries, effects, ingredients, goods, goods_comments,
# adverts, sign_images, goods_favorites, brand_favorites, ingredient_favorites, goods_errors.
import time

from core import STORE, route, ok, fail, page, next_id, now_str, save_upload, image_url, url, user, user_brief

SECURITY_FLAGS = {'1': 'risk', '2': 'pregnant', '3': 'essence', '4': 'preservative'}  # goodsInfoSelect "security"


def _find(key, id_key, value):
    for x in STORE.get(key, []):
        if x[id_key] == value:
            return x
    return None


def _int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def _csv(value):
    return [v for v in value.split(',') if v]


# ---- goods figures computed from the store ----------------------------------------------------

def _ingredients(g):
    return [i for i in (_find('ingredients', 'ingredient_id', x) for x in g['ingredient_ids']) if i]


def _is_risk(i):
    return i['security_grade'] == 3


def _flag(i, flag):
    return _is_risk(i) if flag == 'risk' else i.get(flag, 0) == 1


def _widths(g):
    """Share (percent) of green, yellow and red ingredients."""
    ings = _ingredients(g)
    n = len(ings) or 1
    green = round(100 * sum(1 for i in ings if i['security_grade'] == 1) / n)
    yellow = round(100 * sum(1 for i in ings if i['security_grade'] == 2) / n)
    return green, yellow, max(0, 100 - green - yellow) if ings else 0


def safety(g):
    return _widths(g)[0]


def _comments(gid):
    return sorted((c for c in STORE.get('goods_comments', []) if c['goods_id'] == gid),
                  key=lambda c: (c['comment_date'], _int(c['comment_id'])), reverse=True)


def _star(gid):
    stars = [c['star'] for c in STORE.get('goods_comments', []) if c['goods_id'] == gid]
    return round(sum(stars) / len(stars)) if stars else 0


def card(req, g):
    return {'goods_id': g['goods_id'], 'goods_image': url(req, g['image']), 'goods_name': g['goods_name'],
            'pageviews': g['pageviews'], 'safety_factor': safety(g)}


def _cards(req, goods):
    return [card(req, g) for g in page(goods, req)]


def _goods(**where):
    return [g for g in STORE.get('goods', []) if all(g[k] == v for k, v in where.items())]


def _ing_row(i):
    return {'ingredient_id': i['ingredient_id'], 'ingredient_name': i['ingredient_name'],
            'ingredient_name_en': i['ingredient_name_en'], 'cas_no': i['cas_no'], 'security': i['security'],
            'security_grade': i['security_grade'], 'acne': i['acne'], 'stimulate': i['stimulate'],
            'objective': i['objective']}


# ---- favourites -----------------------------------------------------------------------------

def _faved(key, field, uid, value):
    return any(f['user_id'] == uid and f[field] == value for f in STORE.get(key, []))


def _toggle(key, field, req, exists):
    uid, value = req.get('user_id'), req.get(field)
    if not user(uid):
        return fail('请先登录')
    if not exists(value):
        return fail('内容不存在')
    favs = STORE.setdefault(key, [])
    if _faved(key, field, uid, value):
        favs[:] = [f for f in favs if not (f['user_id'] == uid and f[field] == value)]
        return ok(msg='已取消收藏')
    favs.append({'user_id': uid, field: value})
    return ok(msg='收藏成功')


def _my_favs(key, field, uid, table, id_key):
    rows = [_find(table, id_key, f[field]) for f in reversed(STORE.get(key, [])) if f['user_id'] == uid]
    return [r for r in rows if r]


@route('/favorite/goodsFavorite.ashx')
def goods_favorite(req):
    return _toggle('goods_favorites', 'goods_id', req, lambda v: _find('goods', 'goods_id', v))


@route('/favorite/brandFavorite.ashx')
def brand_favorite(req):
    return _toggle('brand_favorites', 'brand_id', req, lambda v: _find('brands', 'brand_id', v))


@route('/favorite/ingredientFavorite.ashx')
def ingredient_favorite(req):
    return _toggle('ingredient_favorites', 'ingredient_id', req, lambda v: _find('ingredients', 'ingredient_id', v))


@route('/i/collection/goods.ashx')
def collection_goods(req):
    goods = _my_favs('goods_favorites', 'goods_id', req.get('user_id'), 'goods', 'goods_id')
    return ok({'goods_list': _cards(req, goods), 'recordCount': len(goods)})


@route('/i/collection/ingredient.ashx')
def collection_ingredient(req):
    ings = _my_favs('ingredient_favorites', 'ingredient_id', req.get('user_id'), 'ingredients', 'ingredient_id')
    return ok({'ingredient_list': [_ing_row(i) for i in page(ings, req)], 'recordCount': len(ings)})


@route('/i/collection/brand.ashx')
def collection_brand(req):
    brands = _my_favs('brand_favorites', 'brand_id', req.get('user_id'), 'brands', 'brand_id')
    return ok({'brand_list': [{'brand_id': b['brand_id'], 'brand_name': b['brand_name'],
                               'brand_logo': url(req, b['logo']), 'item_number': len(_goods(brand_id=b['brand_id']))}
                              for b in page(brands, req)],
               'recordCount': len(brands)})


# ---- home and scan --------------------------------------------------------------------------

def _category_rows(req):
    return [{'category_id': c['category_id'], 'category_name': c['category_name'], 'icon_url': url(req, c['icon'])}
            for c in STORE.get('categories', [])]


def _effect_rows():
    return [{'effect_id': e['effect_id'], 'effect_name': e['effect_name']} for e in STORE.get('effects', [])]


def _brand_row(req, b):
    return {'brand_id': b['brand_id'], 'brand_name': b['brand_name'], 'brand_logo': url(req, b['logo']),
            'image_url': url(req, b['image'])}


def _theme(u):
    tid = u.get('theme_id') if u else ''
    themes = STORE.get('themes', [])
    t = next((t for t in themes if t['theme_id'] == tid), None) or (themes[10] if len(themes) > 10 else themes[0])
    return t


@route('/pageIndex.ashx')
def page_index(req):
    u = user(req.get('user_id'))
    t = _theme(u)
    signs = STORE.get('sign_images', []) or ['sign']
    goods = STORE.get('goods', [])
    return ok({
        'date': time.strftime('%d.%m.%Y'),
        'sign_image': image_url(req, signs[time.localtime().tm_yday % len(signs)]),
        'nickname': u['nickname'] if u else '点击登录',
        'headimgurl': url(req, u.get('headimgurl', '')) if u else '',
        'theme_dark_color': t['theme_dark_color'], 'theme_light_color': t['theme_light_color'],
        'category_list': _category_rows(req),
        'brand_list': [_brand_row(req, b) for b in STORE.get('brands', []) if b.get('hot')],
        'advert_list': [{'advert_type': a['advert_type'], 'image_url': url(req, a['image'])}
                        for a in STORE.get('adverts', [])],
        'goods_list': [dict(c, pageviews=str(c['pageviews']), safety_factor=str(c['safety_factor']))
                       for c in _cards(req, goods)]})


@route('/pageIndexMore.ashx')
def page_index_more(req):
    goods = STORE.get('goods', [])
    return ok({'goods_list': _cards(req, goods), 'recordCount': len(goods)})


@route('/scan/barcode.ashx')
def scan_barcode(req):
    code = req.get('barcode').strip()
    g = next((g for g in STORE.get('goods', []) if code and g['barcode'] == code), None)
    if not g:
        return fail('未找到该条码对应的产品', {'goods_id': ''})
    return ok({'goods_id': g['goods_id']}, '查询成功')


# ---- brands ---------------------------------------------------------------------------------

@route('/brand/brandList.ashx')
def brand_list(req):
    brands = STORE.get('brands', [])
    groups = [{'first_char': '热', 'brand_list': [_brand_row(req, b) for b in brands if b.get('hot')]}]
    for ch in sorted({b['first_char'] for b in brands}):
        groups.append({'first_char': ch, 'brand_list': [_brand_row(req, b) for b in brands if b['first_char'] == ch]})
    return ok({'list': groups})


@route('/brand/brandInfo.ashx')
def brand_info(req):
    b = _find('brands', 'brand_id', req.get('brand_id'))
    if not b:
        return fail('品牌不存在', {'isFavorite': 0, 'image_url': '', 'brand_logo': '', 'describe': '',
                                'goods_list': [], 'brand_name': '', 'recordCount': 0})
    goods = _goods(brand_id=b['brand_id'])
    return ok({'isFavorite': 1 if _faved('brand_favorites', 'brand_id', req.get('user_id'), b['brand_id']) else 0,
               'image_url': url(req, b['image']), 'brand_logo': url(req, b['logo']), 'describe': b['describe'],
               'brand_name': b['brand_name'], 'goods_list': _cards(req, goods), 'recordCount': len(goods)})


@route('/brand/brandInfoMore.ashx')
def brand_info_more(req):
    goods = _goods(brand_id=req.get('brand_id'))
    return ok({'goods_list': _cards(req, goods), 'recordCount': len(goods)})


# ---- goods lists ----------------------------------------------------------------------------

def _filtered(req):
    """Goods by category / brands / countries / effects (any of a list, all lists), then sorted."""
    goods = STORE.get('goods', [])
    cat, brands = req.get('category_id'), _csv(req.get('brand_ids'))
    countries = _csv(req.get('country_ids')) + _csv(req.get('country_id'))
    effects = _csv(req.get('effect_ids'))
    goods = [g for g in goods
             if (not cat or g['category_id'] == cat) and (not brands or g['brand_id'] in brands)
             and (not countries or g['country_id'] in countries)
             and (not effects or any(e in g['effect_ids'] for e in effects))]
    order = req.get('order_by')
    if order == '1':
        goods = sorted(goods, key=safety, reverse=True)
    elif order == '2':
        goods = sorted(goods, key=lambda g: len(_comments(g['goods_id'])), reverse=True)
    elif order == '3':
        goods = sorted(goods, key=lambda g: _star(g['goods_id']), reverse=True)
    return goods


@route('/goods/goodsList.ashx')
def goods_list(req):
    goods = _filtered(req)
    return ok({'category_list': _category_rows(req),
               'brand_list': [{'brand_id': b['brand_id'], 'brand_name': b['brand_name']} for b in STORE.get('brands', [])],
               'country_list': [{'country_id': c['country_id'], 'country_name': c['country_name']}
                                for c in STORE.get('countries', [])],
               'effect_list': _effect_rows(),
               'goods_list': _cards(req, goods), 'recordCount': len(goods)})


@route('/goods/goodsListMore.ashx')
def goods_list_more(req):
    goods = _filtered(req)
    return ok({'goods_list': _cards(req, goods), 'recordCount': len(goods)})


@route('/goods/safe/rankingList.ashx')
def ranking_list(req):
    cat = req.get('category_id')
    goods = sorted((g for g in STORE.get('goods', []) if not cat or g['category_id'] == cat), key=safety, reverse=True)
    return ok({'goods_list': [{'goods_id': g['goods_id'], 'goods_name': g['goods_name'], 'goods_image': url(req, g['image']),
                               'safety_factor': safety(g), 'comment_star': _star(g['goods_id'])} for g in page(goods, req)],
               'recordCount': len(goods)})


# ---- countries ------------------------------------------------------------------------------

@route('/country/countryIndex.ashx')
def country_index(req):
    countries = STORE.get('countries', [])
    return ok({'country_list': [{'country_id': c['country_id'], 'country_name': c['country_name'],
                                 'image_album': url(req, c['album'])} for c in countries],
               'recordCount': len(countries)})


@route('/country/countryInfo.ashx')
def country_info(req):
    c = _find('countries', 'country_id', req.get('country_id'))
    if not c:
        return fail('国家不存在', {'country_name': '', 'image_url': '', 'category_list': []})
    goods = _goods(country_id=c['country_id'])
    cats = []
    for cat in STORE.get('categories', []):
        n = sum(1 for g in goods if g['category_id'] == cat['category_id'])
        if n:
            cats.append({'category_id': cat['category_id'], 'category_name': cat['category_name'],
                         'goods_list': [], 'recordCount': n})
    return ok({'country_name': c['country_name'], 'image_url': url(req, c['image']), 'category_list': cats})


@route('/country/countryInfoMore.ashx')
def country_info_more(req):
    cat = req.get('category_id')
    goods = [g for g in _goods(country_id=req.get('country_id')) if not cat or g['category_id'] == cat]
    return ok({'goods_list': _cards(req, goods), 'recordCount': len(goods)})


# ---- search ---------------------------------------------------------------------------------

def _goods_matching(kw):
    """Goods whose name, English name, brand, category or effect contains the keywords."""
    kw = kw.strip().lower()
    if not kw:
        return []
    names = lambda key, id_key, name_key: {x[id_key]: x[name_key] for x in STORE.get(key, [])}
    brands, cats, effects = names('brands', 'brand_id', 'brand_name'), names('categories', 'category_id', 'category_name'), \
        names('effects', 'effect_id', 'effect_name')
    out = []
    for g in STORE.get('goods', []):
        text = ' '.join([g['goods_name'], g['goods_name_en'], brands.get(g['brand_id'], ''), cats.get(g['category_id'], '')]
                        + [effects.get(e, '') for e in g['effect_ids']]).lower()
        if kw in text:
            out.append(g)
    return out


@route('/search/effectTags.ashx')
def effect_tags(req):
    return ok({'effect_list': _effect_rows()})


@route('/search/searchKey.ashx')
def search_key(req):
    return ok({'goods_list': [{'goods_id': g['goods_id'], 'goods_name': g['goods_name']}
                              for g in _goods_matching(req.get('keywords'))[:10]]})


def _search_ingredients(req, kw):
    ings = [i for i in STORE.get('ingredients', [])
            if kw and any(kw in i[k].lower() for k in ('ingredient_name', 'ingredient_name_en', 'cas_no', 'objective'))]
    return [{k: _ing_row(i)[k] for k in ('ingredient_id', 'ingredient_name', 'ingredient_name_en', 'cas_no',
                                         'security', 'security_grade')} for i in ings]


def _search_articles(req, kw):
    rows = []
    for a in sorted(STORE.get('articles', []), key=lambda a: a.get('release_time', ''), reverse=True):
        if kw and kw in a.get('article_info', '').lower():
            author = user(a['user_id']) or {'user_id': a['user_id']}
            images = a.get('images') or []
            row = user_brief(req, author)
            row.update({'article_id': a['article_id'], 'article_info': a['article_info'],
                        'image_url': url(req, images[0]['image_url']) if images else '', 'pageviews': a.get('pageviews', 0)})
            rows.append(row)
    return rows


def _search_users(req, kw):
    uid = req.get('user_id')
    followed = {f['r_user_id'] for f in STORE.get('follows', []) if f['user_id'] == uid}
    return [dict(user_brief(req, u), is_follow=1 if u['user_id'] in followed else 0)
            for u in STORE.get('users', []) if kw and kw in u.get('nickname', '').lower() and u['user_id'] != uid]


def _search_topics(req, kw):
    arts = STORE.get('articles', [])
    return [{'topic_id': t['topic_id'], 'topic_name': t['topic_name'], 'image_url': url(req, t.get('image_url', '')),
             'article_number': sum(1 for a in arts if a.get('topic_id') == t['topic_id'])}
            for t in STORE.get('topics', []) if kw and kw in t['topic_name'].lower()]


@route('/search/searchResult.ashx')
def search_result(req):
    kw = req.get('keywords').strip().lower()
    tab = req.get('searchTab', '1')
    if tab == '1':
        rows = [card(req, g) for g in _goods_matching(kw)]
    else:
        rows = {'2': _search_ingredients, '3': _search_articles, '4': _search_users, '5': _search_topics}.get(
            tab, lambda req, kw: [])(req, kw)
    if not rows:
        return fail('没有找到相关内容', {'list': [], 'recordCount': 0})
    return ok({'list': page(rows, req), 'recordCount': len(rows)})


# ---- goods details --------------------------------------------------------------------------

def _goods_or_fail(req, empty):
    g = _find('goods', 'goods_id', req.get('goods_id'))
    return (g, None) if g else (None, fail('产品不存在', empty))


@route('/goods/info/goodsInfo.ashx')
def goods_info(req):
    g, err = _goods_or_fail(req, None)
    if err:
        return err
    g['pageviews'] += 1
    ings = _ingredients(g)
    country = _find('countries', 'country_id', g['country_id']) or {'country_name': '', 'icon': ''}
    green, yellow, red = _widths(g)
    comments = _comments(g['goods_id'])
    count = lambda flag: sum(1 for i in ings if _flag(i, flag))
    effects = [e for e in (_find('effects', 'effect_id', x) for x in g['effect_ids']) if e]
    return ok({
        'isFavorite': 1 if _faved('goods_favorites', 'goods_id', req.get('user_id'), g['goods_id']) else 0,
        'country_id': g['country_id'], 'country_name': country['country_name'], 'country_icon': url(req, country['icon']),
        'goods_name': g['goods_name'], 'goods_name_en': g['goods_name_en'], 'license_number': g['license_number'],
        'image_url': url(req, g['image']), 'ingredient_img': url(req, g.get('ingredient_img', '')),
        'safety_factor': str(green), 'ingredient_number': len(ings),
        'risk_number': count('risk'), 'pregnant_number': count('pregnant'), 'essence_number': count('essence'),
        'preservative_number': count('preservative'), 'comment_count': len(comments),
        'color_green_width': str(green), 'color_yellow_width': str(yellow), 'color_red_width': str(red),
        'effect_list': [{'effect_id': e['effect_id'], 'effect_name': e['effect_name'],
                         'ingredient_number': sum(1 for i in ings if e['effect_name'] in i['objective'])} for e in effects],
        'ingredient_list': [_ing_row(i) for i in ings],
        'comment_list': [_comment_row(req, c) for c in comments[:3]]})


@route('/goods/info/goodsInfoSelect.ashx')
def goods_info_select(req):
    g, err = _goods_or_fail(req, {'ingredient_list': []})
    if err:
        return err
    flag = SECURITY_FLAGS.get(req.get('security'))
    return ok({'ingredient_list': [_ing_row(i) for i in _ingredients(g) if not flag or _flag(i, flag)]})


@route('/goods/info/detectionIndex.ashx')
def detection_index(req):
    g, err = _goods_or_fail(req, {'hygiene_list': [], 'germ_list': []})
    return err or ok({'hygiene_list': g['hygiene_list'], 'germ_list': g['germ_list']})


@route('/goods/info/recordInfo.ashx')
def record_info(req):
    g, err = _goods_or_fail(req, {'record_list': []})
    return err or ok({'record_list': g['records']})


@route('/goods/info/otherInfo.ashx')
def other_info(req):
    g, err = _goods_or_fail(req, {'sensory_index': '', 'usage_method': '', 'storage': '', 'shelf_life': ''})
    return err or ok({k: g[k] for k in ('sensory_index', 'usage_method', 'storage', 'shelf_life')})


def _comment_row(req, c):
    author = user(c['user_id']) or {'user_id': c['user_id']}
    row = user_brief(req, author)
    row.update({'comment_id': c['comment_id'], 'comment_info': c['comment_info'], 'comment_date': c['comment_date'],
                'star': c['star'], 'like_number': c.get('like_number', 0), 'm_is_like': 0})
    return row


@route('/goods/info/comment.ashx')
def goods_comments(req):
    g, err = _goods_or_fail(req, {'comment_list': [], 'recordCount': 0})
    if err:
        return err
    comments = _comments(g['goods_id'])
    return ok({'comment_list': [_comment_row(req, c) for c in page(comments, req)], 'recordCount': len(comments)})


@route('/goods/info/submitComment.ashx')
def submit_comment(req):
    if not user(req.get('user_id')):
        return fail('请先登录')
    g, err = _goods_or_fail(req, None)
    if err:
        return err
    star, info = _int(req.get('star')), req.get('comment_info').strip()
    if not 1 <= star <= 5:
        return fail('请选择评分')
    if not info:
        return fail('请输入评论内容')
    STORE.setdefault('goods_comments', []).append({
        'comment_id': next_id('goods_comment'), 'goods_id': g['goods_id'], 'user_id': req.get('user_id'),
        'comment_info': info, 'star': star, 'comment_date': now_str(), 'like_number': 0})
    return ok(msg='评论成功')


@route('/goods/info/goodsError.ashx')
def goods_error(req):
    g, err = _goods_or_fail(req, {'goods_name': '', 'goods_image': ''})
    return err or ok({'goods_name': g['goods_name'], 'goods_image': url(req, g['image'])})


@route('/goods/info/uploadGoodsErrorImg.ashx', '/topic/uploadImg.ashx')
def upload_goods_error_img(req):
    if not user(req.get('user_id')):
        return fail('请先登录', {'imgurl': []})
    urls = [save_upload(req, name, data) for part, name, data in req.files if data]
    if not urls:
        return fail('请选择图片', {'imgurl': []})
    return ok({'imgurl': urls}, '上传成功')


@route('/goods/info/submitGoodsError.ashx')
def submit_goods_error(req):
    if not user(req.get('user_id')):
        return fail('请先登录')
    g, err = _goods_or_fail(req, None)
    if err:
        return err
    if req.get('error_type') not in ('1', '2', '3', '4'):
        return fail('请选择错误类型')
    STORE.setdefault('goods_errors', []).append({
        'error_id': next_id('goods_error'), 'user_id': req.get('user_id'), 'goods_id': g['goods_id'],
        'error_type': req.get('error_type'), 'describe': req.get('describe').strip(),
        'images': _csv(req.get('images_url_list')), 'submit_time': now_str()})
    return ok(msg='提交成功，感谢您的反馈')


# ---- ingredients ----------------------------------------------------------------------------

def _ingredient_goods(iid):
    return [g for g in STORE.get('goods', []) if iid in g['ingredient_ids']]


@route('/goods/info/ingredient.ashx')
def ingredient_info(req):
    i = _find('ingredients', 'ingredient_id', req.get('ingredient_id'))
    if not i:
        return fail('成分不存在')
    goods = _ingredient_goods(i['ingredient_id'])
    return ok({'ingredient_name': i['ingredient_name'], 'ingredient_name_en': i['ingredient_name_en'],
               'cas_no': i['cas_no'], 'security': i['security'], 'security_grade': i['security_grade'],
               'ingredient_info': i['ingredient_info'],
               'isFavorite': 1 if _faved('ingredient_favorites', 'ingredient_id', req.get('user_id'),
                                         i['ingredient_id']) else 0,
               'effect_list': [{'effect_name': e} for e in i['objective'].split('、') if e],
               'danger_list': [{'danger_name': d} for d in i.get('danger_list', [])],
               'goods_list': _cards(req, goods), 'recordCount': len(goods)})


@route('/goods/info/ingredientMore.ashx')
def ingredient_more(req):
    goods = _ingredient_goods(req.get('ingredient_id'))
    return ok({'goods_list': _cards(req, goods), 'recordCount': len(goods)})
