# Stand-in for the app's own web server: discovery (articles, "点滴"), comments, likes,
# article favourites, follows, user pages, topics and publishing, plus the article collection.
# Store keys (seed_community.json): discovery_categories, topic_groups, topics, articles,
# article_comments, article_likes, article_favorites, follows.
from core import STORE, route, ok, fail, page, next_id, now_str, image_url, user, user_brief

FOLLOW_FEED = '2'  # the client's local tab id for the followed-users feed
REC_SIZE = 3       # recommended users per batch
_rec_pos = {}      # "换一批" position per viewer


def _list(key):
    return STORE.setdefault(key, [])


def _img(req, value):
    if not value or value.startswith('http://') or value.startswith('https://'):
        return value or ''
    return image_url(req, value)


def _viewer(req, *keys):
    for k in keys:
        if req.get(k):
            return req.get(k)
    return ''


def _int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return 0


def _brief(req, uid):
    u = user(uid)
    return user_brief(req, u) if u else {'user_id': uid, 'nickname': '', 'headimgurl': ''}


# ---- articles -------------------------------------------------------------------------------

def _article(aid):
    for a in _list('articles'):
        if a['article_id'] == aid:
            return a
    return None


def _newest(arts):
    return sorted(arts, key=lambda a: (a.get('release_time', ''), _int(a['article_id'])), reverse=True)


def _hot(arts):
    return sorted(arts, key=lambda a: (_like_count(a['article_id']), a.get('pageviews', 0),
                                       _int(a['article_id'])), reverse=True)


def _like_count(aid):
    return sum(1 for x in _list('article_likes') if x['article_id'] == aid)


def _fav_count(aid):
    return sum(1 for x in _list('article_favorites') if x['article_id'] == aid)


def _liked(uid, aid):
    return any(x['user_id'] == uid and x['article_id'] == aid for x in _list('article_likes'))


def _faved(uid, aid):
    return any(x['user_id'] == uid and x['article_id'] == aid for x in _list('article_favorites'))


def _card(req, a):
    """One article row; carries every field the list models read."""
    b = _brief(req, a['user_id'])
    images = a.get('images') or []
    return {'article_id': a['article_id'], 'article_info': a.get('article_info', ''),
            'user_id': a['user_id'], 'nickname': b['nickname'], 'headimgurl': b['headimgurl'],
            'image_url': _img(req, images[0]['image_url']) if images else '',
            'album_id': images[0]['album_id'] if images else '',
            'pageviews': a.get('pageviews', 0), 'release_time': a.get('release_time', ''),
            'like_number': _like_count(a['article_id'])}


def _user_articles(uid):
    return _newest([a for a in _list('articles') if a['user_id'] == uid])


# ---- follows --------------------------------------------------------------------------------

def _follows(a, b):
    return any(f['user_id'] == a and f['r_user_id'] == b for f in _list('follows'))


def _following(uid):
    return [f['r_user_id'] for f in reversed(_list('follows')) if f['user_id'] == uid]


def _fans(uid):
    return [f['user_id'] for f in reversed(_list('follows')) if f['r_user_id'] == uid]


def _fan_rows(req, uids, viewer):
    rows = []
    for uid in uids:
        b = _brief(req, uid)
        b['is_follow'] = 1 if viewer and _follows(viewer, uid) else 0
        rows.append(b)
    return rows


def _rec_user(req, u):
    b = user_brief(req, u)
    uid = u['user_id']
    b['tags'] = u.get('tags') or '%d篇点滴 · %d位粉丝' % (len(_user_articles(uid)), len(_fans(uid)))
    return b


def _recommend(req, viewer, near='', advance=False):
    """A batch of users the viewer doesn't follow; users near `near` (its follows and fans) first."""
    related = _following(near) + _fans(near) if near else []
    cands = [u for u in STORE.get('users', [])
             if u['user_id'] not in (viewer, near) and not (viewer and _follows(viewer, u['user_id']))]
    cands.sort(key=lambda u: (u['user_id'] not in related, -len(_fans(u['user_id'])), _int(u['user_id'])))
    key = (viewer, near)
    if advance:
        _rec_pos[key] = _rec_pos.get(key, 0) + REC_SIZE
    if len(cands) <= REC_SIZE:
        batch = cands
    else:
        start = _rec_pos.get(key, 0) % len(cands)
        batch = (cands + cands)[start:start + REC_SIZE]
    return [_rec_user(req, u) for u in batch]


def _set_follow(uid, rid, on):
    fl = _list('follows')
    fl[:] = [f for f in fl if not (f['user_id'] == uid and f['r_user_id'] == rid)]
    if on:
        fl.append({'user_id': uid, 'r_user_id': rid, 'follow_time': now_str()})


def _follow_check(req):
    uid, rid = req.get('user_id'), req.get('r_user_id')
    if not user(uid):
        return None, None, fail('请先登录')
    if not user(rid):
        return None, None, fail('用户不存在')
    if uid == rid:
        return None, None, fail('不能关注自己')
    return uid, rid, None


@route('/i/modifyFollow.ashx')
def modify_follow(req):
    uid, rid, err = _follow_check(req)
    if err:
        return err
    on = not _follows(uid, rid)
    _set_follow(uid, rid, on)
    return ok(msg='关注成功' if on else '已取消关注')


@route('/discovery/user_relation.ashx')
def user_relation(req):
    uid, rid, err = _follow_check(req)
    if err:
        return err
    if _follows(uid, rid):
        return ok(msg='已关注')
    _set_follow(uid, rid, True)
    return ok(msg='关注成功')


# ---- discovery ------------------------------------------------------------------------------

@route('/discovery/list.ashx')
def discovery_list(req):
    uid = req.get('user_id')
    cid = req.get('category_id')
    res = {'category_list': [], 'article_list': [], 'recommend_user_list': [], 'recordCount': 0}
    if req.get('load_category') == '1':
        res['category_list'] = [{'category_id': c['category_id'], 'category_name': c['category_name'],
                                 'image_url': _img(req, c.get('image_url', ''))}
                                for c in _list('discovery_categories')]
    if cid == FOLLOW_FEED:
        followed = set(_following(uid)) if uid else set()
        arts = _newest([a for a in _list('articles') if a['user_id'] in followed])
        res['recommend_user_list'] = _recommend(req, uid)
    elif any(c['category_id'] == cid for c in _list('discovery_categories')):
        arts = _newest([a for a in _list('articles') if a.get('category_id') == cid])
    else:  # the first local tab ("1"): every article
        arts = _newest(_list('articles'))
    res['article_list'] = [_card(req, a) for a in page(arts, req)]
    res['recordCount'] = len(arts)
    return ok(res)


@route('/discovery/recommend_user.ashx')
def recommend_user(req):
    return ok({'recommend_user_list': _recommend(req, req.get('user_id'), advance=True)})


def _comment_rows(req, aid):
    comments = [c for c in _list('article_comments') if c['article_id'] == aid]
    rows = []
    for c in sorted((c for c in comments if not c.get('parent_id')), key=lambda c: _int(c['comment_id']), reverse=True):
        b = _brief(req, c['user_id'])
        replies = []
        for r in sorted((r for r in comments if r.get('parent_id') == c['comment_id']), key=lambda r: _int(r['comment_id'])):
            rb = _brief(req, r['user_id'])
            tb = _brief(req, r.get('to_user_id', ''))
            replies.append({'comment_id': r['comment_id'], 'user_id': r['user_id'], 'nickname': rb['nickname'],
                            'to_user_id': r.get('to_user_id', ''), 'to_nickname': tb['nickname'],
                            'comment_info': r['comment_info'], 'comment_date': r.get('comment_date', '')})
        rows.append({'comment_id': c['comment_id'], 'user_id': c['user_id'], 'nickname': b['nickname'],
                     'headimgurl': b['headimgurl'], 'comment_info': c['comment_info'],
                     'comment_date': c.get('comment_date', ''), 'reply_comment_list': replies})
    return rows, len(comments)


def _topic(tid):
    for t in _list('topics'):
        if t['topic_id'] == tid:
            return t
    return None


@route('/discovery/info.ashx')
def discovery_info(req):
    uid = req.get('user_id')
    a = _article(req.get('article_id'))
    if not a:
        return fail('点滴不存在', {
            'user_id': '', 'nickname': '', 'headimgurl': '', 'article_info': '', 'release_time': '',
            'topic_id': '', 'topic_name': '', 'like_number': 0, 'is_m_like': 0, 'favorite_number': 0,
            'is_m_follow': 0, 'is_relation_author': 0, 'comment_number': 0, 'album_list': [], 'comment_list': []})
    a['pageviews'] = a.get('pageviews', 0) + 1
    aid = a['article_id']
    b = _brief(req, a['user_id'])
    t = _topic(a.get('topic_id', ''))
    comments, count = _comment_rows(req, aid)
    return ok({
        'user_id': a['user_id'], 'nickname': b['nickname'], 'headimgurl': b['headimgurl'],
        'article_info': a.get('article_info', ''), 'release_time': a.get('release_time', ''),
        'topic_id': t['topic_id'] if t else '', 'topic_name': t['topic_name'] if t else '',
        'pageviews': a['pageviews'],
        'like_number': _like_count(aid), 'is_m_like': 1 if _liked(uid, aid) else 0,
        'favorite_number': _fav_count(aid), 'is_m_follow': 1 if _faved(uid, aid) else 0,
        'is_relation_author': 1 if uid and _follows(uid, a['user_id']) else 0,
        'comment_number': count,
        'album_list': [{'album_id': i['album_id'], 'image_url': _img(req, i['image_url'])} for i in a.get('images') or []],
        'comment_list': comments})


@route('/discovery/goArticleComment.ashx')
def go_article_comment(req):
    uid = req.get('user_id')
    if not user(uid):
        return fail('请先登录')
    a = _article(req.get('article_id'))
    if not a:
        return fail('点滴不存在')
    info = req.get('comment_info').strip()
    if not info:
        return fail('请输入评论内容')
    parent, to_uid = '', ''
    if req.get('comment_id'):
        target = next((c for c in _list('article_comments')
                       if c['comment_id'] == req.get('comment_id') and c['article_id'] == a['article_id']), None)
        if not target:
            return fail('评论不存在')
        parent = target.get('parent_id') or target['comment_id']
        to_uid = req.get('to_user_id') or target['user_id']
    _list('article_comments').append({
        'comment_id': next_id('comment'), 'article_id': a['article_id'], 'user_id': uid,
        'parent_id': parent, 'to_user_id': to_uid, 'comment_info': info, 'comment_date': now_str()})
    return ok(msg='回复成功' if parent else '评论成功')


def _action_check(req):
    uid = req.get('user_id')
    if not user(uid):
        return None, None, fail('请先登录')
    a = _article(req.get('article_id'))
    if not a:
        return None, None, fail('点滴不存在')
    return uid, a['article_id'], None


@route('/discovery/articleFabulous.ashx')
def article_fabulous(req):
    uid, aid, err = _action_check(req)
    if err:
        return err
    likes = _list('article_likes')
    on = not _liked(uid, aid)
    if on:
        likes.append({'user_id': uid, 'article_id': aid})
    else:
        likes[:] = [x for x in likes if not (x['user_id'] == uid and x['article_id'] == aid)]
    return ok({'is_like': 1 if on else 0, 'like_num': _like_count(aid)}, '点赞成功' if on else '已取消点赞')


@route('/favorite/articleFavorite.ashx')
def article_favorite(req):
    uid, aid, err = _action_check(req)
    if err:
        return err
    favs = _list('article_favorites')
    on = not _faved(uid, aid)
    if on:
        favs.append({'user_id': uid, 'article_id': aid})
    else:
        favs[:] = [x for x in favs if not (x['user_id'] == uid and x['article_id'] == aid)]
    return ok({'is_collect': 1 if on else 0, 'collect_num': _fav_count(aid)}, '收藏成功' if on else '已取消收藏')


@route('/discovery/deleteArticle.ashx')
def delete_article(req):
    uid, aid, err = _action_check(req)
    if err:
        return err
    if _article(aid)['user_id'] != uid:
        return fail('只能删除自己的点滴')
    for key in ('articles', 'article_comments', 'article_likes', 'article_favorites'):
        _list(key)[:] = [x for x in _list(key) if x['article_id'] != aid]
    return ok(msg='删除成功')


@route('/i/collection/article.ashx')
def collection_article(req):
    uid = req.get('user_id')
    arts = [_article(x['article_id']) for x in reversed(_list('article_favorites')) if x['user_id'] == uid]
    arts = [a for a in arts if a]
    return ok({'article_list': [_card(req, a) for a in page(arts, req)], 'recordCount': len(arts)})


# ---- user pages -----------------------------------------------------------------------------

def _theme_colors(u):
    for t in STORE.get('themes', []):
        if str(t.get('theme_id')) == str(u.get('theme_id')):
            return t.get('theme_dark_color', ''), t.get('theme_light_color', '')
    return '', ''


def _profile(req, u):
    return {'album': _img(req, u.get('albumurl') or u.get('album') or ''),
            'headimgurl': _img(req, u.get('headimgurl', '')), 'nickname': u.get('nickname', ''),
            'describe': u.get('describe', ''), 'region': u.get('region', ''),
            'register_time': u.get('register_time', ''), 'sex': _int(u.get('sex'))}


@route('/i/userInfo.ashx')
def my_info(req):
    u = user(req.get('user_id'))
    if not u:
        return fail('请先登录', {'album': '', 'article_list': [], 'headimgurl': '', 'my_fans': 0, 'my_follow': 0,
                             'nickname': '', 'describe': '', 'recordCount': 0, 'region': '', 'register_time': '',
                             'sex': 0, 'theme_dark_color': '', 'theme_light_color': ''})
    arts = _user_articles(u['user_id'])
    res = _profile(req, u)
    dark, light = _theme_colors(u)
    res.update({'article_list': [_card(req, a) for a in page(arts, req)], 'recordCount': len(arts),
                'my_fans': len(_fans(u['user_id'])), 'my_follow': len(_following(u['user_id'])),
                'theme_dark_color': dark, 'theme_light_color': light})
    return ok(res)


@route('/i/userInfoMore.ashx')
def my_info_more(req):
    u = user(req.get('user_id'))
    if not u:
        return fail('请先登录', {'article_list': [], 'recordCount': 0})
    arts = _user_articles(u['user_id'])
    return ok({'article_list': [_card(req, a) for a in page(arts, req)], 'recordCount': len(arts)})


@route('/user/userInfo.ashx')
def user_info(req):
    viewer = _viewer(req, 'login_user_id', 'user_id')
    u = user(req.get('to_user_id'))
    if not u:
        return fail('用户不存在', {'album': '', 'article_list': [], 'fans_count': 0, 'follow_count': 0,
                              'headimgurl': '', 'isFavorite': 0, 'nickname': '', 'describe': '',
                              'recommend_user_list': [], 'recordCount': 0, 'region': '', 'register_time': '',
                              'sex': 0})
    uid = u['user_id']
    arts = _user_articles(uid)
    res = _profile(req, u)
    res.update({'article_list': [_card(req, a) for a in page(arts, req)], 'recordCount': len(arts),
                'fans_count': len(_fans(uid)), 'follow_count': len(_following(uid)),
                'isFavorite': 1 if viewer and _follows(viewer, uid) else 0,
                'recommend_user_list': _recommend(req, viewer, uid)})
    return ok(res)


@route('/user/userInfoMore.ashx')
def user_info_more(req):
    u = user(req.get('to_user_id'))
    if not u:
        return fail('用户不存在', {'article_list': [], 'recordCount': 0})
    arts = _user_articles(u['user_id'])
    return ok({'article_list': [_card(req, a) for a in page(arts, req)], 'recordCount': len(arts)})


@route('/user/recNextUserList.ashx')
def rec_next_user_list(req):
    viewer = _viewer(req, 'login_user_id', 'user_id')
    return ok({'recommend_user_list': _recommend(req, viewer, req.get('to_user_id'), advance=True)})


def _fans_answer(req, owner, viewer, fans):
    empty = {'fans_list': [], 'follow_list': [], 'recordCount': 0}
    if not user(owner):
        return fail('请先登录' if owner == viewer else '用户不存在', empty)
    uids = _fans(owner) if fans else _following(owner)
    rows = _fan_rows(req, page(uids, req), viewer)
    empty.update({'fans_list' if fans else 'follow_list': rows, 'recordCount': len(uids)})
    return ok(empty)


@route('/i/myFans.ashx')
def my_fans(req):
    return _fans_answer(req, req.get('user_id'), req.get('user_id'), True)


@route('/i/myFollow.ashx')
def my_follow(req):
    return _fans_answer(req, req.get('user_id'), req.get('user_id'), False)


@route('/user/userFans.ashx')
def user_fans(req):
    return _fans_answer(req, req.get('to_user_id'), _viewer(req, 'login_user_id', 'user_id'), True)


@route('/user/userFollow.ashx')
def user_follow(req):
    return _fans_answer(req, req.get('to_user_id'), _viewer(req, 'login_user_id', 'user_id'), False)


# ---- topics and publishing ------------------------------------------------------------------

def _topic_articles(tid, sort_id):
    arts = [a for a in _list('articles') if a.get('topic_id') == tid]
    return _hot(arts) if sort_id == '2' else _newest(arts)


def _topic_answer(req, count_view):
    t = _topic(req.get('topic_id'))
    res = {'topic_name': '', 'descript': '', 'image_url': '', 'pageviews': 0, 'recordCount': 0,
           'topic_list': [], 'article_list': []}
    if not t:
        return fail('话题不存在', res)
    if count_view:
        t['views'] = t.get('views', 0) + 1
    arts = _topic_articles(t['topic_id'], req.get('sort_id'))
    if req.get('show_topic') == '2':
        items = [{'album_id': i['album_id'], 'article_id': a['article_id'], 'image_url': _img(req, i['image_url'])}
                 for a in arts for i in a.get('images') or []]
    else:
        items = [_card(req, a) for a in arts]
    res.update({'topic_name': t['topic_name'], 'descript': t.get('descript', ''),
                'image_url': _img(req, t.get('image_url', '')), 'pageviews': t.get('views', 0) // 10000,
                'recordCount': len(arts), 'article_list': page(items, req),
                'topic_list': [{'topic_id': x['topic_id'], 'topic_name': x['topic_name'],
                                'isSelected': x['topic_id'] == t['topic_id']}
                               for x in _list('topics') if x.get('group_id') == t.get('group_id')]})
    return ok(res)


@route('/topic/info.ashx')
def topic_info(req):
    return _topic_answer(req, True)


@route('/topic/infoMore.ashx')
def topic_info_more(req):
    return _topic_answer(req, False)


@route('/topic/selectTopic.ashx')
def select_topic(req):
    groups = []
    for g in _list('topic_groups'):
        topics = [{'topic_id': t['topic_id'], 'topic_name': t['topic_name'], 'image_url': _img(req, t.get('image_url', '')),
                   'article_number': str(sum(1 for a in _list('articles') if a.get('topic_id') == t['topic_id']))}
                  for t in _list('topics') if t.get('group_id') == g['group_id']]
        groups.append({'category_name': g['category_name'], 'image_url': _img(req, g.get('image_url', '')),
                       'topic_list': topics})
    return ok(groups)


@route('/topic/releaseTopic.ashx')
def release_topic(req):
    uid = req.get('user_id')
    if not user(uid):
        return fail('请先登录')
    info = req.get('article_info').strip()
    if not info:
        return fail('请输入内容')
    tid = req.get('topic_id')
    t = _topic(tid) if tid else None
    if tid and not t:
        return fail('话题不存在')
    group = next((g for g in _list('topic_groups') if t and g['group_id'] == t.get('group_id')), {})
    images = [{'album_id': next_id('album'), 'image_url': u.strip()}
              for u in req.get('images_url').split(',') if u.strip()]
    _list('articles').append({
        'article_id': next_id('article'), 'user_id': uid, 'category_id': group.get('discovery_category_id', ''),
        'topic_id': tid, 'article_info': info, 'images': images, 'release_time': now_str(), 'pageviews': 0})
    return ok(msg='发布成功')
