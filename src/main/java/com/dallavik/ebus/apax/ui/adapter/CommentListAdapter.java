/*
 * Binds a list of comments, each row showing the author, a grade, a time, the comment text and an
 * avatar. Text fields come straight from the CommentList model. The avatar is fetched by URL
 * through a Volley ImageLoader and delivered to the row's image view by the application's default
 * listener. The grade text is also colored by matching the score against three fixed values.
 */
package com.dallavik.ebus.apax.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.CommentList;
import com.dallavik.ebus.apax.utils.BitmapCache;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

    private ArrayList<CommentList> infoList;
    private Context mContext;

    public CommentListAdapter(ArrayList<CommentList> infoList, Context mContext) {
        this.infoList = infoList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {

        // One row per comment in infoList, which is held by reference from the constructor.
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; getView reads rows from infoList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View courrentView, ViewGroup parent) {
        Holdler holdler;
        // Views are inflated and cached only for a new row. Recycled rows reuse the Holdler from
        // the tag, so every field below is set again on each bind.
        if (courrentView == null) {
            courrentView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, null);
            holdler = new Holdler();
            holdler.mTvCommentPersonName = (TextView) courrentView.findViewById(R.id.comment_person_name);
            holdler.mTvCommemntGrade = (TextView) courrentView.findViewById(R.id.commemnt_grade);
            holdler.mTvCommentTime = (TextView) courrentView.findViewById(R.id.comment_time);
            holdler.mTvCommemntType = (TextView) courrentView.findViewById(R.id.commemnt_type);
            holdler.mTvCommentText = (TextView) courrentView.findViewById(R.id.comment_text);
            holdler.mTvBottomLine = (TextView) courrentView.findViewById(R.id.bottom_line);
            holdler.mIvCommentUser = (ImageView) courrentView.findViewById(R.id.comment_user_icon);
            courrentView.setTag(holdler);
        } else {
            holdler = (Holdler) courrentView.getTag();
        }
        CommentList info = infoList.get(position);
        String score = info.getScore();
        holdler.mTvCommentPersonName.setText(info.getUser());
        holdler.mTvCommemntGrade.setText(score);
        holdler.mTvCommentTime.setText(info.getTime());
        holdler.mTvCommentText.setText(info.getComment());
        // The type label is cleared and the bottom line shown on every bind, so recycled rows
        // never keep other values for them.
        holdler.mTvCommemntType.setText("");
        holdler.mTvBottomLine.setVisibility(View.VISIBLE);
        String url = info.getUrlPath();
        // A null or empty URL shows the bundled default avatar instead of starting a fetch.
        if (url != null && !"".equals(url)) {
            try {
                // Uses the application's shared loader when both it and the shared request queue
                // exist.
                if (PaishengApplication.appInstance().imageLoader != null && PaishengApplication.appInstance().requestQueue != null) {
                    PaishengApplication.appInstance().imageLoader
                            .get(url, PaishengApplication.getDefaultCLImageListener(holdler.mIvCommentUser));
                } else {
                    // Otherwise a new request queue and BitmapCache are built for this one
                    // request, so the image is not kept in the shared loader's cache.
                    RequestQueue requestQueue = Volley.newRequestQueue(PaishengApplication.appInstance());
                    BitmapCache bitmapCache = new BitmapCache();
                    ImageLoader imageLoader = new ImageLoader(requestQueue, bitmapCache);
                    imageLoader.get(url,
                            PaishengApplication.getDefaultCLImageListener(holdler.mIvCommentUser));
                }
            } catch (Exception e) {
                // Any exception while starting the load is printed, and the row is still returned
                // with its text fields set.
                e.printStackTrace();
            }
        } else {
            holdler.mIvCommentUser.setImageResource(R.drawable.ic_user_photo_cl);
        }
        // Only these three scores set a color. Any other score keeps the color the view already
        // had, from the layout or from a previous bind.
        if ("好评".equals(score)) {
            holdler.mTvCommemntGrade.setTextColor(Color.parseColor("#0c962d"));
        } else if ("中评".equals(score)) {
            holdler.mTvCommemntGrade.setTextColor(Color.parseColor("#038bb9"));
        } else if ("差评".equals(score)) {
            holdler.mTvCommemntGrade.setTextColor(Color.parseColor("#af0101"));
        }
        return courrentView;
    }

    /**
     * Holds one row's views in its tag; getView only ever sets mTvCommemntType to an empty string.
     */
    private class Holdler {
        private TextView mTvCommentPersonName;
        private TextView mTvCommemntGrade;
        private TextView mTvCommentTime;
        private TextView mTvCommemntType;
        private TextView mTvCommentText;
        private TextView mTvBottomLine;
        private ImageView mIvCommentUser;


    }
}
