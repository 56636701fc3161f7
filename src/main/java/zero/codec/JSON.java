/*
 * Wraps org.json so that one object holds either a parsed JSON object or a parsed JSON array, with
 * typed getters and setters that swallow JSONException and return null, false or zero instead.
 * decode fills the wrapper. Key-based methods work on the object and index-based methods on the
 * array, so callers must know which shape they decoded. Nested values come back as new wrappers
 * around the same org.json node, so edits made through a child show up in the parent.
 */
package zero.codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON
{
	/**
	 * After decode, at most one of these is non-null; after a failed decode both are null and
	 * toString returns null.
	 */
	private JSONObject jo;
	private JSONArray ja;

	public boolean decode(String str)
	{
		boolean ok = true;
		// Both fields are cleared first so that a failed decode never leaves the previous document
		// in place.
		jo = null;
		ja = null;
		try
		{
			jo = new JSONObject(str);
		}
		catch(JSONException ex)
		{
			// Array parsing is tried only after object parsing fails; for example "[1,2]" fails as
			// an object and succeeds here.
			try
			{
				ja = new JSONArray(str);
			}
			catch(JSONException ex1)
			{
				ok = false;
			}
		}
		return ok;
	}

	public String toString()
	{
		return jo == null ? (ja == null ? null : ja.toString()) : jo.toString();
	}

	public JSON clone()
	{
		// Makes a deep copy by serialising and reparsing, so the copy shares no nodes with this
		// wrapper.
		final JSON o = new JSON();
		o.decode(toString());
		return o;
	}

	public boolean has(String key)
	{
		return jo.has(key);
	}

	public int length()
	{
		return ja.length();
	}

	public String getString(String key)
	{
		String value = null;
		// A missing key or a JSON null gives null without a lookup, and any other lookup failure
		// is swallowed and also gives null.
		if(!jo.isNull(key))
		{
			try{value = jo.getString(key);}catch(JSONException ex)
			{}
		}
		return value;
	}

	public void setString(String key, String value)
	{
		try
		{
			jo.put(key, value);
		}
		catch(JSONException ex)
		{}
	}

	public String getString(int index)
	{
		String value = null;
		if(!ja.isNull(index))
		{
			try{value = ja.getString(index);}catch(JSONException ex)
			{}
		}
		return value;
	}

	public void setString(int index, String value)
	{
		try
		{
			// Per org.json, an index past the end pads the array with nulls up to that index.
			ja.put(index, value);
		}
		catch(JSONException ex)
		{}
	}

	public boolean getBoolean(String key)
	{
		boolean value = false;
		try
		{
			// A missing key and a stored false both return false, so use has to tell them apart.
			value = jo.getBoolean(key);
		}
		catch(JSONException ex)
		{}
		return value;
	}

	public void setBoolean(String key, boolean value)
	{
		try
		{
			jo.put(key, value);
		}
		catch(JSONException ex)
		{}
	}

	public boolean getBoolean(int index)
	{
		boolean value = false;
		try
		{
			value = ja.getBoolean(index);
		}
		catch(JSONException ex)
		{}
		return value;
	}

	public void setBoolean(int index, boolean value)
	{
		try
		{
			ja.put(index, value);
		}
		catch(JSONException ex)
		{}
	}

	public int getInt(String key)
	{
		int value = 0;
		try
		{
			// A missing or non-numeric value gives 0, the same as a stored 0.
			value = jo.getInt(key);
		}
		catch(JSONException ex)
		{}
		return value;
	}

	public void setInt(String key, int value)
	{
		try
		{
			jo.put(key, value);
		}
		catch(JSONException ex)
		{}
	}

	public int getInt(int index)
	{
		int value = 0;
		try
		{
			value = ja.getInt(index);
		}
		catch(JSONException ex)
		{}
		return value;
	}

	public void setInt(int index, int value)
	{
		try
		{
			ja.put(index, value);
		}
		catch(JSONException ex)
		{}
	}

	public long getLong(String key)
	{
		long value = 0;
		try
		{
			value = jo.getLong(key);
		}
		catch(JSONException ex)
		{}
		return value;
	}

	public void setLong(String key, long value)
	{
		try
		{
			jo.put(key, value);
		}
		catch(JSONException ex)
		{}
	}

	public long getLong(int index)
	{
		long value = 0;
		try
		{
			value = ja.getLong(index);
		}
		catch(JSONException ex)
		{}
		return value;
	}

	public void setLong(int index, long value)
	{
		try
		{
			ja.put(index, value);
		}
		catch(JSONException ex)
		{}
	}

	public JSON getJSON(String key)
	{
		JSON lo = null;
		JSONObject jo = null;
		try
		{
			// The object form is tried first and then the array form; a key that holds a scalar or
			// is missing gives null.
			jo = this.jo.getJSONObject(key);
		}
		catch(JSONException ex)
		{}
		if(jo == null)
		{
			JSONArray ja = null;
			try
			{
				ja = this.jo.getJSONArray(key);
			}
			catch(JSONException ex)
			{}
			if(ja != null)
			{
				lo = new JSON();
				lo.ja = ja;
			}
		}
		else
		{
			lo = new JSON();
			lo.jo = jo;
		}
		return lo;
	}

	public JSON getJSON(int index)
	{
		JSON lo = null;
		JSONObject jo = null;
		try
		{
			jo = ja.getJSONObject(index);
		}
		catch(JSONException ex)
		{}
		if(jo == null)
		{
			JSONArray ja = null;
			try
			{
				ja = this.ja.getJSONArray(index);
			}
			catch(JSONException ex)
			{}
			if(ja != null)
			{
				lo = new JSON();
				lo.ja = ja;
			}
		}
		else
		{
			lo = new JSON();
			lo.jo = jo;
		}
		return lo;
	}

	public void setJSON(String key, JSON value)
	{
		// An object value takes priority, and the return skips the array branch; a wrapper holding
		// neither stores nothing.
		if(value.jo != null)
		{
			try
			{
				jo.put(key, value.jo);
				return;
			}
			catch(JSONException ex)
			{}
		}
		if(value.ja != null)
		{
			try
			{
				jo.put(key, value.ja);
			}
			catch(JSONException ex)
			{}
		}
	}
}
