/*
 * Supplies a two-level comment thread to an expandable list: each group row is one comment from
 * the list given to the constructor, and each child row is one entry of that comment's reply list.
 * That list is kept by reference, so addTheCommentData and addTheReplyData change the caller's
 * list and then call notifyDataSetChanged to redraw. Group rows load the avatar with Glide, render
 * emoticons through MoonUtils and toggle a like state held in a set keyed by object identity,
 * which lives only as long as this adapter. Tapping an avatar or a reply name opens
 * UserHomePageActivity with a user id extra. Child rows defer their text setup to a pre-draw
 * listener so the reply body can be indented past the measured width of its name header.
 */
package com.lanvaria.makeupsafe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lqr.emoji.MoonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanvaria.makeupsafe.R;
import com.lanvaria.makeupsafe.activity.discovery.UserHomePageActivity;
import com.lanvaria.makeupsafe.model.DiscoveryArticalModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Project name：MakeupSafe
 * <p>
 * description:
 * 二级评论列表适配器
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private final static String TAG = "CommentExpandAdapter";
    private Context context;
    private List<DiscoveryArticalModel.Result.Comment> commentBeanList;
    private List<DiscoveryArticalModel.Result.Comment.ReplyComment> replyBeanList;
    private int pageIndex = 1;
    // The comments liked on this screen, each row keeping its own state.
    private Set<DiscoveryArticalModel.Result.Comment> likedComments = Collections.newSetFromMap(new IdentityHashMap<DiscoveryArticalModel.Result.Comment, Boolean>());

    /**
     * Stores the given list itself, not a copy, so comments added through this adapter also appear
     * in the caller's list, and a null list fails on the first getGroupCount.
     */
    public CommentExpandAdapter(Context context, List<DiscoveryArticalModel.Result.Comment> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }


    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null reply list counts as 0 children; otherwise the nested check reduces to the size
        // itself, e.g. 3 replies gives 3 and an empty list gives 0.
        return commentBeanList.get(groupPosition).getReply_comment_list() != null ?
                (commentBeanList.get(groupPosition).getReply_comment_list().size() > 0 ?
                        commentBeanList.get(groupPosition).getReply_comment_list().size() : 0) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects a non-null reply list; the widget asks for children only after getChildrenCount
        // reported at least one.
        return commentBeanList.get(groupPosition).getReply_comment_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one long through the base class, so child ids
        // differ across groups.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpand, View convertView, ViewGroup viewGroup) {
        final GroupHolder holder;
        // Only a fresh row is inflated and gets a new holder; a recycled row reuses the holder
        // stored as its tag, so every view below must be set again for the current comment.
        if (convertView == null) {
            // 导入布局并且实例化
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discovery_artical_comments_list, viewGroup, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
//        commentBean 的填充

        Glide.with(context).load(commentBeanList.get(groupPosition).getHeadimgurl()).into(holder.imgHeadPic);

        holder.txtName.setText(commentBeanList.get(groupPosition).getNickname());
        holder.txtCommentDate.setText(commentBeanList.get(groupPosition).getComment_date());
        //高亮解析评论内容
        holder.txtCommentContent.setText(commentBeanList.get(groupPosition).getComment_info());
        // Hands the comment text to MoonUtils with ImageSpan.ALIGN_BOTTOM so emoticon images are
        // placed on the text baseline area after the plain setText above.
        MoonUtils.identifyFaceExpression(context, holder.txtCommentContent, commentBeanList.get(groupPosition).getComment_info(), ImageSpan.ALIGN_BOTTOM);

        // A recycled row shows this comment's own like state, not the previous row's.
        if (likedComments.contains(commentBeanList.get(groupPosition))) {
            holder.imgLike.setColorFilter(Color.parseColor("#FF5C5C"));
        } else {
            holder.imgLike.clearColorFilter();
        }
        //给点赞添加点击事件
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is rebuilt on every bind and reads the set at tap time, so a
                // recycled row toggles whichever comment it shows now; holder is final so this
                // anonymous class can recolor its icon.
                boolean isLike = likedComments.contains(commentBeanList.get(groupPosition));
                // Toggles membership: a liked comment is removed and tinted #aaaaaa, otherwise it
                // is added and tinted #FF5C5C, the same color used when binding a liked row.
                if (isLike) {
                    likedComments.remove(commentBeanList.get(groupPosition));
                    holder.imgLike.setColorFilter(Color.parseColor("#aaaaaa"));
                } else {
                    likedComments.add(commentBeanList.get(groupPosition));
                    holder.imgLike.setColorFilter(Color.parseColor("#FF5C5C"));
                }
            }
        });
        //给头像添加点击事件
        holder.imgHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, UserHomePageActivity.class);
                // Sends the commenter's id under the to_user_id extra key, the same key the reply
                // rows use for both of their names.
                intent.putExtra("to_user_id", commentBeanList.get(groupPosition).getUser_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (convertView == null) {
            // 通过布局导入器，填充布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discovery_comment_reply_list, viewGroup, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
//    填充TextView的内容
        String replyUser = commentBeanList.get(groupPosition).getReply_comment_list().get(childPosition).getNickname();
        String toReplyUser = commentBeanList.get(groupPosition).getReply_comment_list().get(childPosition).getTo_nickname();
        // With an empty author name only the name view gets a fixed placeholder; the target name
        // and both click handlers keep whatever the row held before.
        if (!TextUtils.isEmpty(replyUser)) {
            childHolder.tv_name.setText(replyUser);
            childHolder.toRepleyUser.setText(toReplyUser);
            childHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, UserHomePageActivity.class);
                    // The author name opens the reply author's page via getUser_id, while the
                    // target name below uses getTo_user_id; both re-read the reply at tap time
                    // with the captured positions.
                    intent.putExtra("to_user_id", commentBeanList.get(groupPosition).getReply_comment_list().get(childPosition).getUser_id());
                    context.startActivity(intent);
                }
            });
            childHolder.toRepleyUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, UserHomePageActivity.class);
                    intent.putExtra("to_user_id", commentBeanList.get(groupPosition).getReply_comment_list().get(childPosition).getTo_user_id());
                    context.startActivity(intent);
                }
            });
        } else {
            childHolder.tv_name.setText("无名:");
        }
        String content = commentBeanList.get(groupPosition).getReply_comment_list().get(childPosition).getComment_info();
        // Emoticons are rendered first, and calculateTag2 then reads back the displayed text as a
        // plain string to rebuild it with an indent.
        MoonUtils.identifyFaceExpression(context, childHolder.tv_content_first, content, ImageSpan.ALIGN_BOTTOM);
        // The indent needs rlytReply's measured width, which exists only after layout, so
        // calculateTag2 defers its work to the next pre-draw pass.
        calculateTag2(childHolder.rlytReply, childHolder.tv_content_first, childHolder.tv_content_first.getText().toString());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take part in the list's click handling.
        return true;
    }

    /*
   * @param [commentDetailBean] 评论的 bean 对象
   * description
   *     调用 notifyDataSetChanged 刷新数据
   */
    public void addTheCommentData(DiscoveryArticalModel.Result.Comment commentDetailBean) {
        // A null comment is rejected before the list or the views change.
        if (commentDetailBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        // The new comment is appended as the last group; the refresh below is what makes it
        // appear.
        commentBeanList.add(commentDetailBean);
        notifyDataSetChanged();
    }

    /*
    * @param [replyDetailBean] 回复的 bean 对象
    * description
    *     把新的回复追加到对应评论的回复列表中，列表为空时新建一个
    */
    public void addTheReplyData(DiscoveryArticalModel.Result.Comment.ReplyComment replyDetailBean, int groupPosition) {
        if (replyDetailBean == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + replyDetailBean.toString());
        // A comment without a reply list gets a new one attached, so later calls append to it;
        // e.g. the first reply to a comment whose list is null yields a one-element list.
        if (commentBeanList.get(groupPosition).getReply_comment_list() != null) {
            commentBeanList.get(groupPosition).getReply_comment_list().add(replyDetailBean);
        } else {
            List<DiscoveryArticalModel.Result.Comment.ReplyComment> replyBeanList = new ArrayList<>();
            replyBeanList.add(replyDetailBean);
            commentBeanList.get(groupPosition).setReply_comment_list(replyBeanList);
        }
        notifyDataSetChanged();
    }

    /**
     * 传进来需要插入的 list  和当前的 groupPosition
     * 替换
     */

    private void addReplyList(List<DiscoveryArticalModel.Result.Comment.ReplyComment> replyBeanList, int groupPosition) {
        // Replaces rather than appends: an existing list is emptied and refilled in place, keeping
        // the same list object on the comment.
        if (commentBeanList.get(groupPosition).getReply_comment_list() != null) {
            commentBeanList.get(groupPosition).getReply_comment_list().clear();
            commentBeanList.get(groupPosition).getReply_comment_list().addAll(replyBeanList);
        } else {
            // Here the passed list itself becomes the comment's list, so later addTheReplyData
            // calls change the caller's list too.
            commentBeanList.get(groupPosition).setReply_comment_list(replyBeanList);
        }
        notifyDataSetChanged();
    }

    /**
     * 把第一个 TextView 第一行之后的文字放到第二个 TextView 中
     * 参数：参与计算的 TextView 以及 需要计算的文字内容
     */
    public void calculateTag1(final TextView first, final TextView second, final String text) {
        // The split needs the offset where the first visual line ends, known only after first is
        // laid out, so the work runs once in a pre-draw listener.
        ViewTreeObserver vto = first.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Layout layout = first.getLayout();
                // getLineEnd(0) is the character offset after line one; e.g. for 30 characters
                // with 12 on the first line, second receives the last 18. text must be at least
                // that long or substring throws.
                int end = layout.getLineEnd(0);
                String firstLine = text.substring(0, end);
                String last = text.substring(end, text.length());
                Log.i("TAG", "onGlobalLayout:+end:" + end);
                Log.i("TAG", "onGlobalLayout: 第一行的内容：：" + firstLine);
                Log.i("TAG", "onGlobalLayout: 第二行的内容：：" + last);
                // When everything fits on one line, second is hidden and emptied so a recycled
                // view shows no stale text.
                if (TextUtils.isEmpty(last)) {
                    second.setVisibility(View.GONE);
                    second.setText(null);
                } else {
                    second.setVisibility(View.VISIBLE);
                    second.setText(last);
                }
                // Removing the listener makes the split run once; returning false cancels this
                // frame so the next draw shows second's new state.
                first.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 预处理回复列表第二段内容
     * 1.识别回复列表对应的里表内容包含有的表情
     * 2.对包含有表情的进行识别处理
     * 3.对处理过后的内容进行动态的构造，头像占位符，长度文字偏移等问题
     */
    public void calculateTag2(final RelativeLayout tag, final TextView title, final String text) {
        // Listens on tag rather than title because the indent depends on tag's width.
        ViewTreeObserver vto = tag.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Rebuilds the spannable from the plain string, passing 0.45 as the float argument
                // MoonUtils takes and bottom alignment for emoticon images.
                SpannableString ss = MoonUtils.replaceEmoticons(context, text, (float) 0.45, ImageSpan.ALIGN_BOTTOM);
                // The first line is indented by tag's width plus 2dp and later lines by 0, so text
                // starts after the name header and wraps to the left edge; e.g. a 120px header at
                // density 2 gives 124px.
                LeadingMarginSpan.Standard chindSapn = new LeadingMarginSpan.Standard(tag.getWidth() + dip2px(tag.getContext(), 2), 0);
                // The span covers the whole text with inclusive flags so the indent applies from
                // the first character.
                ss.setSpan(chindSapn, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(ss);
                // One-shot listener; returning false skips this frame so the indented text is what
                // gets drawn.
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncation to round to
     * nearest; e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    ////************************************两个内部 ViewHolder 类************************************////
    private class GroupHolder {
        //        点赞和点赞的数量
        private RoundedImageView imgHeadPic;
        private TextView txtCommentContent, txtName, txtCommentDate, txtLikeNum;
        private ImageView imgLike;

        //        第一段 item 的元素：头像，名字，日期，内容，点赞的图片，点赞的数量
        public GroupHolder(View view) {
            // Each view is looked up once per inflated row, so rebinding a recycled row avoids
            // repeated findViewById calls; the casts assume the layout's view types.
            imgHeadPic = (RoundedImageView) view.findViewById(R.id.img_head_pic_item_comment);
            txtCommentContent = (TextView) view.findViewById(R.id.txtCommentContent);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtCommentDate = (TextView) view.findViewById(R.id.txtCommentDate);
            txtLikeNum = (TextView) view.findViewById(R.id.txtLikeNum);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
        }

    }

    /**
     * Caches a reply row's views; rlytReply is the name header whose width sets the text indent in
     * calculateTag2.
     */
    private class ChildHolder {
        //        第二段 item 的元素：回复人，被回复人，回复内容
        private TextView tv_name, toRepleyUser;
        private TextView tv_content_first;
        private RelativeLayout rlytReply;

        public ChildHolder(View convertView) {
            rlytReply = (RelativeLayout) convertView.findViewById(R.id.rlytReply);
            tv_name = (TextView) convertView.findViewById(R.id.reply_item_user);
            toRepleyUser = (TextView) convertView.findViewById(R.id.to_reply_item_user);

            // The content view receives both the emoticon rendering and the indented text from
            // calculateTag2.
            tv_content_first = (TextView) convertView.findViewById(R.id.reply_item_content_first);
        }
    }
}
