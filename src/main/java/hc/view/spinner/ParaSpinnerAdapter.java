/*
 * An ArrayAdapter for the spinner's closed view and its platform dropdown. Both build a fresh
 * platform spinner row, never reusing convertView, and show the string at that position in black,
 * left-aligned text, at a size read from a dimension resource. The array is also kept in items so
 * ParaSpinner can read the same strings.
 */
package hc.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hc.start.R;

public class ParaSpinnerAdapter extends ArrayAdapter<String> {
	String[] items = new String[] {};
	public int selectItem = -1;
	private TypedValue mTmpValue = new TypedValue();
	Context mContext;

	public ParaSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		items = null;
		items = objects;
		mContext = context;
	}

	public void setSelection(int sel) {
		selectItem = sel;
		this.notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater myinflater = LayoutInflater.from(mContext);
		View myView = myinflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		TextView tv = myView.findViewById(android.R.id.text1);
		// A position past the array leaves the row text empty rather than failing.
		if (position < this.items.length) {
			tv.setText(this.items[position]);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(getXmlDef(mContext, R.dimen.xhdpi_18sp));
		tv.setGravity(Gravity.LEFT);
		return myView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater myinflater = LayoutInflater.from(mContext);
		View myView = myinflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		TextView tv = myView.findViewById(android.R.id.text1);
		if (position < this.items.length) {
			tv.setText(this.items[position]);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(getXmlDef(mContext, R.dimen.xhdpi_18sp));
		tv.setGravity(Gravity.LEFT);
		return myView;
	}

	/**
	 * Resolves the resource into one shared TypedValue, so each call overwrites the last, and
	 * truncates its float value; 18.5 would become 18, which setTextSize then reads as sp.
	 */
	public int getXmlDef(Context context, int id) {
		TypedValue value = mTmpValue;
		context.getResources().getValue(id, value, true);
		return (int) TypedValue.complexToFloat(value.data);
	}
}
