package com.rallaren.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Binds an array of JSONObject data into a View hierarchy to be inflated from a
 * layout resource, using JsonViewHolder for each row.  This class exposes a
 * similar interface to ArrayAdapter, though it is not an extension of that class.
 */
public class JsonAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Map functions;
	int layoutId;
	JSONArray data;
	
	/**
	 * The functions map is stored by reference, so addFunction and addFunctions write into the
	 * caller's map.
	 */
	public JsonAdapter(Context context, int layoutId, Map functions) {
		this(context, new JSONArray(), layoutId, functions);
	}
	
	public JsonAdapter(Context context, int layoutId) {
		this(context, new JSONArray(), layoutId, new HashMap());
	}
	
	public JsonAdapter(Context context, JSONArray data, int layoutId, Map functions) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.layoutId = layoutId;
		this.functions = functions;
	}
	
	public void addFunction(CharSequence name, JsonFunction function) {
		functions.put(name, function);		
	}
	
	public void addFunctions(Map newFunctions) {
		functions.putAll(newFunctions);
	}
	
	public void setData(JSONArray newData) {
		data = newData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int pos) {
		Object ret = null;
		try {
			// An out-of-range position yields null instead of throwing.
			ret = data.get(pos);
		} catch (JSONException e) {}
		return ret;
	}

	@Override
	public long getItemId(int pos) {
		// Ids are positions, so they change when items shift.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		JsonViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			// Each holder copies the function map when created. Functions added afterwards reach
			// only rows inflated later.
			holder = new JsonViewHolder(convertView, functions);
			convertView.setTag(holder);
		} else {
			holder = (JsonViewHolder) convertView.getTag();
		}
		try {
			// If the element is not an object, the recycled row keeps showing its previous data.
			holder.setJson(data.getJSONObject(pos));			
		} catch (JSONException e) {}
		return convertView;
	}

    /**
     * Ignores calls to unregister when the observer is null.
     * 
     * @param observer The observer to unregister
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
