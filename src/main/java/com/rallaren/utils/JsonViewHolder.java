package com.rallaren.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets or removes visual properties of a View hierarchy based on contents of a
 * JSONObject.  Views bind to JSON data using the tag attribute, which must follow
 * the following formatting rules:
 * 
 * Examples: "foo.bar", "stuff.set[2]", "stuff.set[5].field", "join(" ", foo.bar, baz.quux)"
 * 
 * Pieces that are not preceded by " or ' are taken to be literal JSON field names
 * and will be pulled out of the corresponding JSON object.  Those names can
 * have an index [2] appended to them, as long as that specifies an array index in the
 * corresponding JSON data.  Note that it is not an error to drill further into the data after
 * an array reference, so you can pull out a single field of an object-valued
 * field of an array.  Field names can be chained with number of "." placed between them.  To request
 * the whole object be returned (i.e. toString), use the special field named "$".
 * 
 * Names preceded by one of the quote delimiters indicates a string literal that will be
 * returned as the result of expression evaluation.
 * 
 * join(delimiter, a, b, ...) joins two or more values with the delimiter; with fewer
 * values it yields an empty string.
 * 
 * setVisible(bool) sets whether the bound view is visible.
 */
public class JsonViewHolder {
	/**
	 * Maps each bound view to its tag expression; rebuilt only by setRootView.
	 */
	Map bindings;
	Map localFunctions;
	private JSONObject json;
	View rootView;
	/**
	 * Defaults shared by every holder. Each holder copies them into localFunctions.
	 */
	protected static Map functions = new HashMap();

    static {
        functions.put("setVisible", new SetVisibleFunction());
        functions.put("not", new NotFunction());
        functions.put("textOrGone", new TextOrGoneFunction());
        functions.put("firstNotNull", new FirstNotNullFunction());
        functions.put("join", new JoinFunction());
        functions.put("localizeISODate", new LocalizeDateFunction());
    }

	public JsonViewHolder(View root) {
		this(root, new HashMap());
	}
	
	public JsonViewHolder(View root, Map functionList) {
		setRootView(root);
		localFunctions = new HashMap();
		localFunctions.putAll(functions);
		// Caller-supplied entries replace built-ins with the same name.
		localFunctions.putAll(functionList);
	}
	
	private Object evaluateExpression(JSONObject json, View view, String expr) throws JSONException
	{
		Object result = null;
		// Splits at the first '(' only. "join(' ', a.b)" gives ["join", "' ', a.b)"]; with no '('
		// the text is a path.
		String[] args = expr.split("\\(", 2);
		
		if (args.length == 1)
		{
			result = resolvePath(json, args[0]);
		} else {
			String functionSelector = args[0].trim();
			JsonFunction function = (JsonFunction) localFunctions.get(functionSelector);
			
			if (function != null) {
			    // Cache the raw list of function arguments, then remove it from the function
			    // match string.  Evaluate each argument before passing to the function.
			    String rawArgs = args[1].substring(0, args[1].lastIndexOf(")"));
				List<String> rawArgList = new ArrayList<String>();
                StringBuilder argBuilder = new StringBuilder();
                // depth counts open parentheses, so only depth-0 commas split. Quotes are not
                // tracked, so a comma inside a string literal still ends an argument.
                int depth = 0;
			    for (int i = 0; i < rawArgs.length(); ++i) {
			        // Be careful not to consider any parameter functions to be
			        // part of this function
			        char c = rawArgs.charAt(i);
			        
			        if (c == '(') {
		                depth++;
			        } else if (c == ')') {
			            depth--;
			        }

			        // If , was found without an active parameter function,
			        // this is the end of the argument.
			        if (c == ',' && depth == 0) {
                        rawArgList.add(argBuilder.toString());
                        argBuilder.setLength(0);
			        } else {
			            argBuilder.append(c);
			        }
			    }

			    // Make sure last argument is appended too.
			    if( argBuilder.length() > 0 ) {
	                rawArgList.add(argBuilder.toString());
			    }
			    
			    Object[] argList = new Object[rawArgList.size()];

			    for( int i = 0; i < argList.length; ++i ) {
			        // Nested calls are evaluated first and passed to the function as values.
			        argList[i] = evaluateExpression(json, view, rawArgList.get(i));
			    }
			    
    			try {
    				// A throwing function is logged and yields null, which clears a bound
    				// TextView.
    				result = function.apply(view, argList);
    			} catch (Exception e) {
    			    // Squash exceptions that occur during function call.
    				Log.w("JSONViewHolder", "Exception while processing: " + expr);
    				e.printStackTrace();
    			}

	        } else {
				Log.w("JSONViewHolder", "Unsupported function called: " + functionSelector);
			}
		}
		return result;
	}
	
	private Object resolvePath(JSONObject json, String dataPath) throws JSONException
	{
		Object result = null;
		String path = dataPath.trim();
		// A path must not be blank.
		char first = path.charAt(0);
		if (first == '"' || first == '\'') {
			// Strips the first and last characters without checking the closing quote; there are
			// no escapes.
			result = path.substring(1, path.length()-1);
		} else {
			result = json;
			for (String name : path.split("\\.")) {
				// "$" is skipped, so "$" alone returns the whole object.
				if (name.equals("$")) {
					continue;
				}
				if (result instanceof JSONObject) {
					String[] arrayParts = name.split("\\[");
					if (arrayParts.length == 1) { //Mere object
						// A missing key gives null; any further segment then hits the non-object
						// branch and returns "".
						result = ((JSONObject) result).opt(arrayParts[0].trim());
					} else if (arrayParts.length == 2) {
						//Can only drill further into it if it's an object
						String objName = arrayParts[0].trim();
						// "set[5]" splits into ["set", "5]"], giving index 5. A segment like
						// "a[1][2]" splits into three parts and is skipped, leaving the result
						// unchanged.
						int index = Integer.parseInt(arrayParts[1].split("\\]")[0].trim());
						// Throws JSONException if the field is missing or not an array; bindView
						// then clears the text.
						JSONArray array = ((JSONObject) result).getJSONArray(objName);
						//Make sure null isn't displayed
						result = array.opt(index);
						// An out-of-range index gives "" instead of null.
						if (result == null) result = "";
					}
				} else {
					//Bad.
					Log.w("JSONViewHolder", "Nothing found corresponding to JSON selector: " + dataPath);
					// Drilling into a non-object makes the whole path evaluate to "".
					return "";
				}
			}
		}
		
		return result;
	}
	
	private void bindView(JSONObject json, View v)
	{
		Object value = null;
		try {
			// On JSONException value stays null, so a TextView is cleared.
			value = evaluateExpression(json, v, (String) bindings.get(v));
		} catch (JSONException e) {
		}
		
		// Non-TextViews change only through function side effects such as visibility.
		if (v instanceof TextView) {
			if (value == null) {
				((TextView) v).setText("");
			} else {
				((TextView) v).setText(value.toString());
			}
		}
	}

    private void collectBindings( View v )
    {
        try {
            // Tags that are not Strings are logged and skipped; empty tags are ignored.
            String boundTag = (String) v.getTag();
            if (boundTag != null && boundTag.length() != 0) {
                // The root view itself can be bound.
                bindings.put(v, boundTag);
            }
        } catch (ClassCastException exc) {
            Log.d("JSONViewHolder",
                "Invalid tag found; could not case to string");
        }

        if ( v instanceof ViewGroup ) {
            ViewGroup vg = (ViewGroup)v;
            for( int i = 0; i < vg.getChildCount(); ++i ) {
                collectBindings(vg.getChildAt(i));
            }
        }
    }

	public JSONObject getJson() {
		return json;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
        // Any earlier bindings are discarded.
        bindings = new HashMap();
        collectBindings(rootView);
	}

	public void addFunction(String name, JsonFunction func) {
		localFunctions.put(name, func);
	}


	public void setJson(JSONObject json) {
		this.json = json;
		// A null json is stored, but views keep their current content.
		if (json == null) return;
		for (View v : (Set<View>) bindings.keySet()) {
			bindView(json, v);
		}
	}
}
