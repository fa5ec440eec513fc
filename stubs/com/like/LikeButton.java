// Stand-in for the LikeButton library (not served by any registry here): a labelled button that
// shows its state as a word and a colour. A tap on an enabled button flips the state and then
// calls the listener; setLiked sets the state without calling it.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView implements View.OnClickListener {
    public final CharSequence label;
    public boolean liked;
    public OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
        setTextColor(Color.WHITE);
        setPadding(16, 24, 16, 24);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setText(label + (liked ? " ON" : " OFF"));
        setBackgroundColor(liked ? 0xFFC62828 : 0xFF37474F);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        setLiked(!liked);
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
    }
}
