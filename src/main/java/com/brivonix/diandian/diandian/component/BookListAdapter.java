/*
 * Binds a list of maps to row views through SimpleAdapter's key-to-view mapping, and keeps the
 * last row view it produced along with a selected index that callers can set.
 */
package com.brivonix.diandian.diandian.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class BookListAdapter extends SimpleAdapter{
	
	Context context;
	// 当前选中的Position
    private int selectedPosition = 0;
         
    /**
     * Only stores the index; nothing else in this class reads it, so row views look the same
     * whatever it is set to.
     */
    public void setSelectedPosition(int position) {
    	selectedPosition = position;
    }
    private View view;
	private List<? extends Map<String, ?>> data;

	public BookListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		
        super(context, data, resource, from, to);
        this.context=context;
        this.data=data;
    } 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 // The parent fills the row from the map at this position, reusing convertView when it is
    	 // given. The result is also kept in the view field, which is overwritten on every call.
    	 view = super.getView(position, convertView, parent);
        
        return view;

    }
}
