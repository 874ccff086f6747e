/*
 * EditText that, when paste is chosen from the context menu, takes the clipboard text, converts it
 * with SmileUtils.getSmiledText and inserts the resulting Spannable at the selection end. Every
 * other menu item keeps the default behavior.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renrevo.packaging.chat.SmileUtils;

public class PasteEditText extends EditText {
	
    private Context mContext;

	public PasteEditText(Context context) {
        super(context);
        mContext = context;
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    @Override  
    public boolean onTextContextMenuItem(int id) {  
    	if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String pasteString = clip.getText().toString();
            Spannable span = SmileUtils.getSmiledText(mContext, pasteString);
            // Inserts at the selection end without replacing any selected range.
            getEditableText().insert(getSelectionEnd(), span);
            // Returning true marks the item as handled, so the default paste does not also run.
            return true;
    	} else {
    		return super.onTextContextMenuItem(id);  
    	}
    }
    
}
