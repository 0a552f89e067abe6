/*
 * Reads typed values out of org.json trees by dotted paths, checks a SOAP-style fault for an
 * expired security token, and loads JSON assets. Each path accessor splits the path on dots and
 * hands every token to parseJSONUp2Last. That method walks all tokens but the last and returns the
 * object it reaches. The accessor then reads the last token as a key from that object. The get
 * variants let JSONException escape when a step or the final key is missing or has the wrong type.
 * The opt variants catch it and return a default instead: null, empty text, false, 0, NaN or an
 * empty array.
 */
package pt.sapo.mobile.android.sapokit.json;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.common.Log;

public class JSONUtils {
	private static String TAG = "JSONUtils";
	/**
	 * A fault counts as an expired token only when its faultstring equals EXPIRED and its code
	 * equals EXPIRED_CODE; both are compared as text, so the code must arrive as "2620" or a
	 * number whose optString form matches.
	 */
	public static class SECURITY_TOKEN {
		public static final String EXPIRED = "Security token expired";
		public static final String EXPIRED_CODE = "2620";
	}
	/* Checks whether a fault response reports an expired security token
	*
	*/
	public static boolean getSecurityTokenExpired(JSONObject obj) {
		boolean result = false;
		try{
			String fault = null;
			String code = null;
		    // Expects {fault:{faultstring, detail:{tns:exceptionInfo:{tns:code}}}}; if obj is null
		    // or fault, detail or exceptionInfo is absent, the chained call dereferences null, the
		    // exception is caught below and false is returned.
		    JSONObject jo = obj.optJSONObject("fault");
	    	fault = jo.optString("faultstring");
	    	code = jo.optJSONObject("detail").optJSONObject("tns:exceptionInfo").optString("tns:code");
		    Log.e(TAG, "getSecurityTokenExpired: fault: " + fault + "  code: " + code);
	    	result = SECURITY_TOKEN.EXPIRED.equals(fault) && SECURITY_TOKEN.EXPIRED_CODE.equals(code);
		
		}catch(Exception e){
			Log.e(TAG, "getSecurityTokenExpired: could not check if it is a Security Token Expired", e);
		}
		return result;
	}

	/**
	 * Selects the value stored under the key at position i of names(), so a member is addressed by
	 * position instead of by name; parseJSONUp2Last uses this for tokens written as "[n]".
	 */
	public static JSONObject getJSONObject(JSONObject json, int i) throws JSONException {
		return json.getJSONObject(json.names().getString(i));
	}
	/**
	 * Same positional lookup, but yields null instead of throwing when the value under that key is
	 * not an object.
	 */
	public static JSONObject optJSONObject(JSONObject json, int i) {
		return json.optJSONObject(json.names().optString(i));
	}
	public static JSONObject getJSONObject(JSONObject json, String jsonPath) throws JSONException {
		// The dot is escaped because split takes a regular expression; "a.b.c" gives tokens a, b
		// and c, and only c is read by the typed getter.
		String[] tokens = jsonPath.split("\\.");
		return parseJSONUp2Last(json, tokens)
			.getJSONObject(tokens[tokens.length - 1]);
	}
	public static JSONObject optJSONObject(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		JSONObject obj = null;
		try {
			obj = parseJSONUp2Last(json, tokens)
			.optJSONObject(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		return obj;
	}
	public static JSONArray getJSONArray(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		return parseJSONUp2Last(json, tokens)
			.getJSONArray(tokens[tokens.length - 1]);
	}
	public static JSONArray optJSONArray(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		JSONArray arr = null;
		try {
			arr = parseJSONUp2Last(json, tokens)
					.optJSONArray(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		return arr;
	}
	public static String getString(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		String s = parseJSONUp2Last(json, tokens)
			.getString(tokens[tokens.length - 1]);
		// getString renders JSON null as the text "null", so both that and a literal "null" string
		// come back as empty text.
		return "null".equals(s) ? "" : s;
	}
	public static String optString(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		String s = "";
		try {
			s = parseJSONUp2Last(json, tokens)
					.optString(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		// As in getString, an unreachable path, a missing key, a JSON null and the string "null"
		// all yield empty text.
		return "null".equals(s) ? "" : s;
	}
	public static boolean getBoolean(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		return parseJSONUp2Last(json, tokens)
			.getBoolean(tokens[tokens.length - 1]);
	}
	public static boolean optBoolean(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		boolean b = false;
		try {
			b = parseJSONUp2Last(json, tokens).optBoolean(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		return b;
	}
	public static int getInt(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		return parseJSONUp2Last(json, tokens)
			.getInt(tokens[tokens.length - 1]);
	}
	public static int optInt(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		int i = 0;
		try {
			i = parseJSONUp2Last(json, tokens).optInt(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		return i;
	}
	public static long getLong(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		return parseJSONUp2Last(json, tokens)
			.getLong(tokens[tokens.length - 1]);
	}
	public static long optLong(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		long l = 0;
		try {
			l = parseJSONUp2Last(json, tokens).optLong(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		return l;
	}
	public static double getDouble(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		return parseJSONUp2Last(json, tokens)
			.getDouble(tokens[tokens.length - 1]);
	}
	public static double optDouble(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		// NaN rather than 0 marks a missing value here, matching what optDouble itself returns for
		// an absent key.
		double d = Double.NaN;
		try {
			d = parseJSONUp2Last(json, tokens).optDouble(tokens[tokens.length - 1]);
		} catch (JSONException e) {
		}
		return d;
	}
	/**
	 * A key holding an array gives one int per element, a key holding one value gives a
	 * one-element array, and an absent key gives an empty array; e.g. {ids:[3,4]} gives {3,4} and
	 * {ids:3} gives {3}.
	 */
	public static int[] getIntArray(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		JSONObject j = parseJSONUp2Last(json, tokens);
		JSONArray ja = null;
		// A failed array read is swallowed so a scalar value falls through to the single-value
		// branch; a non-numeric array element still throws from getInt in the loop.
		try { ja = j.getJSONArray(tokens[tokens.length - 1]); } catch(Exception e) {}
		if (ja != null) {
			int[] catIds = new int[ja.length()];
			for (int i = 0; i < catIds.length; i++)
				catIds[i] = ja.getInt(i);
			return catIds;
		} else {
			if (j.has(tokens[tokens.length - 1]))
				return new int[] { j.getInt(tokens[tokens.length - 1]) };
			else
				return new int[0];
		}
	}
	/**
	 * Lenient twin of getIntArray: an unreachable path gives an empty array, and elements or
	 * values that are not numbers become 0 through optInt.
	 */
	public static int[] optIntArray(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		JSONObject j;
		try {
			j = parseJSONUp2Last(json, tokens);
		} catch (JSONException e) {
			return new int[0];
		}
		JSONArray jcatIds = j.optJSONArray(tokens[tokens.length - 1]);
		if (jcatIds != null) {
			int[] catIds = new int[jcatIds.length()];
			for (int i = 0; i < catIds.length; i++)
				catIds[i] = jcatIds.optInt(i);
			return catIds;
		} else {
			if (j.has(tokens[tokens.length - 1]))
				return new int[] { j.optInt(tokens[tokens.length - 1]) };
			else
				return new int[0];
		}
	}
	/**
	 * Follows the same array, single-value and empty rules as getIntArray, reading each element as
	 * text.
	 */
	public static String[] getStringArray(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		JSONObject j = parseJSONUp2Last(json, tokens);
		JSONArray ja = null;
		try { ja = j.getJSONArray(tokens[tokens.length - 1]); } catch(Exception e) {}
		if (ja != null) {
			String[] strings = new String[ja.length()];
			for (int i = 0; i < strings.length; i++)
				strings[i] = ja.getString(i);
			return strings;
		} else {
			if (j.has(tokens[tokens.length - 1]))
				return new String[] { j.getString(tokens[tokens.length - 1]) };
			else
				return new String[0];
		}
	}
	/**
	 * Lenient twin of getStringArray: an unreachable path gives an empty array, and elements are
	 * read with optString instead of throwing.
	 */
	public static String[] optStringArray(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		JSONObject j;
		try {
			j = parseJSONUp2Last(json, tokens);
		} catch (JSONException e) {
			return new String[0];
		}
		JSONArray jsona = j.optJSONArray(tokens[tokens.length - 1]);
		if (jsona != null) {
			String[] strings = new String[jsona.length()];
			for (int i = 0; i < strings.length; i++)
				strings[i] = jsona.optString(i);
			return strings;
		} else {
			if (j.has(tokens[tokens.length - 1]))
				return new String[] { j.optString(tokens[tokens.length - 1]) };
			else
				return new String[0];
		}
	}
	/**
	 * Copies each element as an object; a null array gives null rather than an empty array, and a
	 * non-object element throws.
	 */
	public static JSONObject[] getJSONObjectArray(JSONArray ja) throws JSONException {
		JSONObject[] result = null;
		if (ja != null) {
			result = new JSONObject[ja.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ja.getJSONObject(i);
			}
		}
		return result;
	}
	/**
	 * A lone object under the last key is wrapped as a one-element array, so callers treat one and
	 * many alike; an absent key or a non-object value throws from getJSONObject.
	 */
	public static JSONObject[] getJSONObjectArray(JSONObject json, String jsonPath) throws JSONException {
		String[] tokens = jsonPath.split("\\.");
		JSONObject j = parseJSONUp2Last(json, tokens);
		JSONArray ja = null;
		try { ja = j.getJSONArray(tokens[tokens.length - 1]); } catch(Exception e) {}
		JSONObject[] result;
		if (ja != null) {
			result = getJSONObjectArray(ja);
		} else {
			j = j.getJSONObject(tokens[tokens.length - 1]);
			if (j != null) {
				result = new JSONObject[] { j };
			} else {
				result = new JSONObject[0];
			}
		}
		return result;
	}
	/**
	 * Reports true when the path cannot be walked, when the last key is absent, or when it holds
	 * JSON null.
	 */
	public static boolean isNull(JSONObject json, String jsonPath) {
		String[] tokens = jsonPath.split("\\.");
		try {
			return parseJSONUp2Last(json, tokens).isNull(tokens[tokens.length - 1]);
		} catch (JSONException e) {
			return true;
		}
	}
	
	/**
	 * Decodes the asset with the platform default charset.
	 */
	public static JSONObject getJSONAsset(Context context, String assetName) throws IOException, JSONException {
		return getJSONAsset(context, assetName, null);
	}
	public static JSONObject getJSONAsset(Context context, String assetName, String encoding) throws IOException, JSONException {
		InputStream is = context.getAssets().open(assetName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1, so the whole asset is held in memory
		// before decoding.
		for (int x = is.read(); x != -1; x = is.read()) baos.write(x);
		is.close();
		// A null encoding falls back to the platform default charset; an unknown charset name
		// throws UnsupportedEncodingException, and the text must be a JSON object, not an array.
		String s = encoding != null ? baos.toString(encoding) : baos.toString();
		return new JSONObject(s);
	}

	/**
	 * Returns the object reached by every token except the last, leaving the last token for the
	 * caller's typed read; a one-token path returns json itself. Plain tokens descend into the
	 * named child object, and bracketed tokens select by index.
	 */
	private static JSONObject parseJSONUp2Last(JSONObject json, String[] pathTokens) throws JSONException {
		JSONObject result = json;
		for (int i = 0; i < pathTokens.length - 1; i++) {
			int pos = pathTokens[i].indexOf("[");
			if (pos == -1) { /* normal mode */
				result = result.getJSONObject(pathTokens[i]);
				if(result==null){
					result=new JSONObject();
					break;
				}
			} else { /* index mode */
				// The index is the text between "[" and the token's final character, so the token
				// must end with "]": "items[1]" picks element 1 of array items, while "[1]" picks
				// the object under the second key of the current object.
				int index = Integer.parseInt(pathTokens[i].substring(pos + 1, pathTokens[i].length() - 1));
				if (pos != 0) /* array token */
					result = result.getJSONArray(pathTokens[i].substring(0, pos)).getJSONObject(index);
				else /* index token, selects the object stored under the key at that position */
					result = JSONUtils.getJSONObject(result, index);
			}
		}
		return result;
	}
	
}
