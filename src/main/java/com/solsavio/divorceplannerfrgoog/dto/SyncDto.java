/*
 * Turns a sync payload into a JSON string and back with org.json. toJson walks each list and,
 * inside it, its categories, items and share rows, copying each string under its key; fromJson
 * parses the text and rebuilds the same tree of DTOs through listFromJson. The same key constants
 * are used in both directions. A child list that is null writes no key, while an empty one writes
 * an empty array.
 */
package com.solsavio.divorceplannerfrgoog.dto;

import com.solsavio.divorceplannerfrgoog.constants.Constants;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync request and the server's answer. The JSON names each field by its JSON_KEY_* constant;
 * a null field is left out, and an absent key reads as null.
 */
public class SyncDto {
	private String syncStatus;
	private List<ListDto> myLists;

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public List<ListDto> getMyLists() {
		return myLists;
	}

	public void setMyLists(List<ListDto> myLists) {
		this.myLists = myLists;
	}

	/**
	 * Builds the top-level object; with myLists null the result holds at most the sync status, for
	 * example {} when both fields are null. A JSONException is rethrown as IllegalStateException,
	 * so callers handle no checked exception.
	 */
	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			json.putOpt(Constants.JSON_SYNC_STATUS, syncStatus);
			if (myLists != null) {
				JSONArray lists = new JSONArray();
				// Each list keeps its position, so the array order matches myLists.
				for (ListDto list : myLists) {
					lists.put(listToJson(list));
				}
				json.put(Constants.JSON_KEY_LISTS, lists);
			}
			// JSONObject.toString writes compact text with no added whitespace or line breaks.
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the JSON into this object. Malformed JSON throws IllegalArgumentException.
	 */
	public void fromJson(String content) {
		// Any parse failure, including an element of the lists array that is not an object, ends
		// up as IllegalArgumentException; fields set before the failure keep their new values.
		try {
			JSONObject json = new JSONObject(content);
			// syncStatus is overwritten on every call, becoming null when the key is missing or
			// holds JSON null.
			syncStatus = get(json, Constants.JSON_SYNC_STATUS);
			// optJSONArray returns null both when the key is missing and when its value is not an
			// array; in either case myLists keeps whatever it held before this call.
			JSONArray lists = json.optJSONArray(Constants.JSON_KEY_LISTS);
			if (lists != null) {
				// A fresh list replaces the old one before any element is read.
				myLists = new ArrayList<ListDto>();
				// Elements are read by index from 0, so the list keeps the array order.
				for (int i = 0; i < lists.length(); i++) {
					myLists.add(listFromJson(lists.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * isNull is true for a missing key and for JSON null, both mapped to null; any other value
	 * comes back through optString as text, so a number 7 reads as "7" and a boolean true as
	 * "true".
	 */
	private static String get(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * Writes one list with its children as nested arrays; the category, item and share-row objects
	 * are built inline, so a new DTO field needs a line here and a matching line in listFromJson.
	 */
	private static JSONObject listToJson(ListDto list) throws JSONException {
		JSONObject json = new JSONObject();
		// Like every other field, the guid is skipped when null, so a list with no guid is still
		// written.
		json.putOpt(Constants.JSON_KEY_LIST_GUID, list.getListGuid());
		json.putOpt(Constants.JSON_KEY_LIST_TITLE, list.getTitle());
		json.putOpt(Constants.JSON_KEY_LIST_TITLE_LMD, list.getTitleLmd());
		json.putOpt(Constants.JSON_KEY_LIST_STATUS, list.getStatus());
		json.putOpt(Constants.JSON_KEY_LIST_STATUS_LMD, list.getStatusLmd());
		json.putOpt(Constants.JSON_KEY_LIST_SYNC_STATUS, list.getSyncStatus());
		json.putOpt(Constants.JSON_KEY_SERVER_DELTA_AFTER_SYNC, list.getServerDeltaAfterSync());
		json.putOpt(Constants.JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER, list.getClientDeltaSyncedWithServer());
		json.putOpt(Constants.JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC, list.getClientsServerDeltaBeforeSync());
		json.putOpt(Constants.JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER, list.getClientsClientDeltaSentToServer());
		// Each child array is written only when its list is non-null; an empty list still writes
		// an empty array, which reads back as an empty list rather than null.
		if (list.getCategories() != null) {
			JSONArray categories = new JSONArray();
			for (CategoryDto category : list.getCategories()) {
				JSONObject c = new JSONObject();
				c.putOpt(Constants.JSON_KEY_CATEGORY_GUID, category.getCategoryGuid());
				c.putOpt(Constants.JSON_KEY_LIST_GUID_LMD, category.getListGuidLmd());
				c.putOpt(Constants.JSON_KEY_CATEGORY_TITLE, category.getTitle());
				c.putOpt(Constants.JSON_KEY_CATEGORY_TITLE_LMD, category.getTitleLmd());
				c.putOpt(Constants.JSON_KEY_CATEGORY_SORT_ORDER, category.getSortOrder());
				c.putOpt(Constants.JSON_KEY_CATEGORY_SORT_ORDER_LMD, category.getSortOrderLmd());
				c.putOpt(Constants.JSON_KEY_CATEGORY_STATUS, category.getStatus());
				c.putOpt(Constants.JSON_KEY_CATEGORY_STATUS_LMD, category.getStatusLmd());
				categories.put(c);
			}
			json.put(Constants.JSON_KEY_CATEGORIES, categories);
		}
		if (list.getItems() != null) {
			JSONArray items = new JSONArray();
			for (ItemDto item : list.getItems()) {
				JSONObject i = new JSONObject();
				i.putOpt(Constants.JSON_KEY_ITEM_GUID, item.getItemGuid());
				// The item names its category under the same key a category object uses for its
				// own guid.
				i.putOpt(Constants.JSON_KEY_CATEGORY_GUID, item.getCategoryGuid());
				i.putOpt(Constants.JSON_KEY_CATEGORY_GUID_LMD, item.getCategoryGuidLmd());
				i.putOpt(Constants.JSON_KEY_LIST_GUID_LMD, item.getListGuidLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_TITLE, item.getTitle());
				i.putOpt(Constants.JSON_KEY_ITEM_TITLE_LMD, item.getTitleLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_SORT_ORDER, item.getSortOrder());
				i.putOpt(Constants.JSON_KEY_ITEM_SORT_ORDER_LMD, item.getSortOrderLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_NOTES, item.getNotes());
				i.putOpt(Constants.JSON_KEY_ITEM_NOTES_LMD, item.getNotesLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_QUANTITY, item.getQuantity());
				i.putOpt(Constants.JSON_KEY_ITEM_QUANTITY_LMD, item.getQuantityLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT, item.getMeasurementAmount());
				i.putOpt(Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT_LMD, item.getMeasurementAmountLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT, item.getMeasurementUnit());
				i.putOpt(Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT_LMD, item.getMeasurementUnitLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_STATUS, item.getStatus());
				i.putOpt(Constants.JSON_KEY_ITEM_STATUS_LMD, item.getStatusLmd());
				i.putOpt(Constants.JSON_KEY_ITEM_STATE, item.getState());
				i.putOpt(Constants.JSON_KEY_ITEM_STATE_LMD, item.getStateLmd());
				items.put(i);
			}
			json.put(Constants.JSON_KEY_ITEMS, items);
		}
		if (list.getUserLists() != null) {
			JSONArray userLists = new JSONArray();
			for (UserListDto userList : list.getUserLists()) {
				JSONObject u = new JSONObject();
				u.putOpt(Constants.JSON_KEY_EMAIL_ID, userList.getEmailId());
				u.putOpt(Constants.JSON_KEY_LIST_SORT_ORDER, userList.getSortOrder());
				u.putOpt(Constants.JSON_KEY_LIST_SORT_ORDER_LMD, userList.getSortOrderLmd());
				u.putOpt(Constants.JSON_KEY_OWNER_STATUS, userList.getOwnerStatus());
				u.putOpt(Constants.JSON_KEY_OWNER_STATUS_LMD, userList.getOwnerStatusLmd());
				u.putOpt(Constants.JSON_KEY_USER_LIST_STATUS, userList.getStatus());
				u.putOpt(Constants.JSON_KEY_USER_LIST_STATUS_LMD, userList.getStatusLmd());
				u.putOpt(Constants.JSON_KEY_APP_ID, userList.getAppId());
				u.putOpt(Constants.JSON_KEY_APP_ID_LMD, userList.getAppIdLmd());
				userLists.put(u);
			}
			json.put(Constants.JSON_KEY_USER_LISTS, userLists);
		}
		return json;
	}

	/**
	 * Mirrors listToJson key for key; every field goes through get, so a missing key leaves that
	 * field null, and a child list is set only when its key holds an array.
	 */
	private static ListDto listFromJson(JSONObject json) throws JSONException {
		ListDto list = new ListDto();
		list.setListGuid(get(json, Constants.JSON_KEY_LIST_GUID));
		list.setTitle(get(json, Constants.JSON_KEY_LIST_TITLE));
		list.setTitleLmd(get(json, Constants.JSON_KEY_LIST_TITLE_LMD));
		list.setStatus(get(json, Constants.JSON_KEY_LIST_STATUS));
		list.setStatusLmd(get(json, Constants.JSON_KEY_LIST_STATUS_LMD));
		list.setSyncStatus(get(json, Constants.JSON_KEY_LIST_SYNC_STATUS));
		list.setServerDeltaAfterSync(get(json, Constants.JSON_KEY_SERVER_DELTA_AFTER_SYNC));
		list.setClientDeltaSyncedWithServer(get(json, Constants.JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER));
		list.setClientsServerDeltaBeforeSync(get(json, Constants.JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC));
		list.setClientsClientDeltaSentToServer(get(json, Constants.JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER));
		// The one array variable is reused for categories, items and share rows in turn.
		JSONArray array = json.optJSONArray(Constants.JSON_KEY_CATEGORIES);
		if (array != null) {
			List<CategoryDto> categories = new ArrayList<CategoryDto>();
			for (int n = 0; n < array.length(); n++) {
				// getJSONObject throws JSONException for a non-object element, which fromJson
				// turns into IllegalArgumentException.
				JSONObject c = array.getJSONObject(n);
				CategoryDto category = new CategoryDto();
				category.setCategoryGuid(get(c, Constants.JSON_KEY_CATEGORY_GUID));
				category.setListGuidLmd(get(c, Constants.JSON_KEY_LIST_GUID_LMD));
				category.setTitle(get(c, Constants.JSON_KEY_CATEGORY_TITLE));
				category.setTitleLmd(get(c, Constants.JSON_KEY_CATEGORY_TITLE_LMD));
				category.setSortOrder(get(c, Constants.JSON_KEY_CATEGORY_SORT_ORDER));
				category.setSortOrderLmd(get(c, Constants.JSON_KEY_CATEGORY_SORT_ORDER_LMD));
				category.setStatus(get(c, Constants.JSON_KEY_CATEGORY_STATUS));
				category.setStatusLmd(get(c, Constants.JSON_KEY_CATEGORY_STATUS_LMD));
				categories.add(category);
			}
			list.setCategories(categories);
		}
		// An items key that holds something other than an array is treated like a missing key,
		// leaving items null.
		array = json.optJSONArray(Constants.JSON_KEY_ITEMS);
		if (array != null) {
			List<ItemDto> items = new ArrayList<ItemDto>();
			for (int n = 0; n < array.length(); n++) {
				JSONObject i = array.getJSONObject(n);
				ItemDto item = new ItemDto();
				item.setItemGuid(get(i, Constants.JSON_KEY_ITEM_GUID));
				item.setCategoryGuid(get(i, Constants.JSON_KEY_CATEGORY_GUID));
				item.setCategoryGuidLmd(get(i, Constants.JSON_KEY_CATEGORY_GUID_LMD));
				item.setListGuidLmd(get(i, Constants.JSON_KEY_LIST_GUID_LMD));
				item.setTitle(get(i, Constants.JSON_KEY_ITEM_TITLE));
				item.setTitleLmd(get(i, Constants.JSON_KEY_ITEM_TITLE_LMD));
				item.setSortOrder(get(i, Constants.JSON_KEY_ITEM_SORT_ORDER));
				item.setSortOrderLmd(get(i, Constants.JSON_KEY_ITEM_SORT_ORDER_LMD));
				item.setNotes(get(i, Constants.JSON_KEY_ITEM_NOTES));
				item.setNotesLmd(get(i, Constants.JSON_KEY_ITEM_NOTES_LMD));
				item.setQuantity(get(i, Constants.JSON_KEY_ITEM_QUANTITY));
				item.setQuantityLmd(get(i, Constants.JSON_KEY_ITEM_QUANTITY_LMD));
				item.setMeasurementAmount(get(i, Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT));
				item.setMeasurementAmountLmd(get(i, Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT_LMD));
				item.setMeasurementUnit(get(i, Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT));
				item.setMeasurementUnitLmd(get(i, Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT_LMD));
				item.setStatus(get(i, Constants.JSON_KEY_ITEM_STATUS));
				item.setStatusLmd(get(i, Constants.JSON_KEY_ITEM_STATUS_LMD));
				item.setState(get(i, Constants.JSON_KEY_ITEM_STATE));
				item.setStateLmd(get(i, Constants.JSON_KEY_ITEM_STATE_LMD));
				items.add(item);
			}
			list.setItems(items);
		}
		array = json.optJSONArray(Constants.JSON_KEY_USER_LISTS);
		if (array != null) {
			List<UserListDto> userLists = new ArrayList<UserListDto>();
			for (int n = 0; n < array.length(); n++) {
				JSONObject u = array.getJSONObject(n);
				UserListDto userList = new UserListDto();
				userList.setEmailId(get(u, Constants.JSON_KEY_EMAIL_ID));
				userList.setSortOrder(get(u, Constants.JSON_KEY_LIST_SORT_ORDER));
				userList.setSortOrderLmd(get(u, Constants.JSON_KEY_LIST_SORT_ORDER_LMD));
				userList.setOwnerStatus(get(u, Constants.JSON_KEY_OWNER_STATUS));
				userList.setOwnerStatusLmd(get(u, Constants.JSON_KEY_OWNER_STATUS_LMD));
				userList.setStatus(get(u, Constants.JSON_KEY_USER_LIST_STATUS));
				userList.setStatusLmd(get(u, Constants.JSON_KEY_USER_LIST_STATUS_LMD));
				userList.setAppId(get(u, Constants.JSON_KEY_APP_ID));
				userList.setAppIdLmd(get(u, Constants.JSON_KEY_APP_ID_LMD));
				userLists.add(userList);
			}
			list.setUserLists(userLists);
		}
		return list;
	}
}
