package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solsavio.divorceplannerfrgoog.R;
import com.solsavio.divorceplannerfrgoog.constants.Constants;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.FileRow;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBHelper {
	private SQLiteDatabase db;

	public String getAllCategoriesAndItemsForSharing(Context ctx, String myListsLinkId, String title) {
		Cursor categoryCursor = null;
		Cursor itemCursor = null;
		StringBuilder strb = new StringBuilder();

		strb.append(title);
		strb.append("\n");
		strb.append("\n");

		try {
			categoryCursor = getAllCategoriesCursorInSortedOrder(myListsLinkId);
			if (null != categoryCursor && categoryCursor.getCount() > 0) {
				String categoryTitle;
				String categoryLinkId;
				int stateRaw;

				categoryCursor.moveToFirst();
				while (!categoryCursor.isAfterLast()) {
					categoryTitle = categoryCursor.getString(categoryCursor.getColumnIndex("O_TITLE"));
					strb.append(categoryTitle);
					strb.append("\n");

					categoryLinkId = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
					categoryCursor.moveToNext();

					itemCursor = getAllItemsCursorInSortedOrder(categoryLinkId, 3);
					if (null != itemCursor && itemCursor.getCount() > 0) {
						itemCursor.moveToFirst();
						while (!itemCursor.isAfterLast()) {
							ItemList itemList = extractListItemFromCursor(itemCursor);
							strb.append("   ");
							stateRaw = itemCursor.getInt(itemCursor.getColumnIndex("STATE"));
							if (stateRaw == 1) {
								strb.append("[x]");
							} else {
								strb.append("[ ]");
							}

							strb.append(" " + itemList.getTitle());
							strb.append("\n");

							boolean isQuantityMeasurementExist = false;

							if (GeneralUtility.isValid(itemList.getQuantity())) {
								strb.append("       ");
								isQuantityMeasurementExist = true;
								strb.append(itemList.getQuantity());
								strb.append(" ");
								strb.append(ctx.getResources().getText(R.string.qtyinitemscreen));
								strb.append("    ");
							}

							if (GeneralUtility.isValid(itemList.getMeasurementAmount())) {
								if (!isQuantityMeasurementExist) {
									strb.append("       ");
									isQuantityMeasurementExist = true;
								}

								strb.append(itemList.getMeasurementAmount());
								if (GeneralUtility.isValid(itemList.getMeasurementUnit())) {
									strb.append(" ");
									strb.append(itemList.getMeasurementUnit());
								}
							}

							if (isQuantityMeasurementExist) {
								strb.append("\n");
							}

							if (GeneralUtility.isValid(itemList.getNotes())) {
								strb.append("       ");
								strb.append(itemList.getNotes());
								strb.append("\n");
							}

							itemCursor.moveToNext();
						}

						itemCursor.close();
						strb.append("\n");
					}
				}
			}
		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for categories and items ", e);
		} finally {
			if (null != categoryCursor && !categoryCursor.isClosed()) {
				categoryCursor.close();
			}

			if (null != itemCursor && !itemCursor.isClosed()) {
				itemCursor.close();
			}
		}

		return strb.toString();
	}

	public boolean isPasswordSet() {
		return GeneralUtility.isValid(this.getPersonalPassword());
	}

	// If beta is not set at all, or is not a valid number, no beta expiration is enforced
	public boolean isAppBetaExpired() {
		String betaExpiration = getBetaValue();
		if (GeneralUtility.isValid(betaExpiration)) {
			try {
				long expirationMilliseconds = Long.valueOf(betaExpiration);
				long currentMilliseconds = Calendar.getInstance().getTimeInMillis();

				if (currentMilliseconds >= expirationMilliseconds) {
					// Set time for next time check
					// That is, give user 48 hours from now as grace period
					long futureMilliseconds = currentMilliseconds + 172800000L;
					updateBetaValue(futureMilliseconds);

					return true;
				}

			} catch (Exception e) {}
		}

		return false;
	}

	// Only check the current time once the time check interval has passed since the last check
	public boolean isItTimeToCheckTime() {
		boolean result = true;
		long lastServerTimeCheck = getLastTimeCheck();

		if(lastServerTimeCheck != -1) {
			long currentTime = GeneralUtility.getCurrentTime();
			long timeCheckInterval = getTimeCheckInterval();

			if (currentTime - lastServerTimeCheck <  timeCheckInterval) {
				result = false;
			}
		}

		return result;
	}

	public String getBetaValue() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'beta'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return null;
			}
			return c.getString(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for beta value", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return null;
	}

	public long getLastTimeCheck() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'l_ts'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return -1;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return -1;
			}
			return c.getLong(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for last time check value", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return -1;
	}

	public long getTimeCheckInterval() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'ts_i'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return -1;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return -1;
			}
			return c.getLong(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for time check interval", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return -1;
	}

	// ***************** Google IAP Start ************************** //
	public void clearGoogleIAPPurchaseRecord() {
		try {
			db.delete("dpfr_settings", "SE_KEY = 'com.solsavio.divorceplannerfrgoog.google.unlt'", null);
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to clear password", e);
		}
	}

	public void insertGoogleIAPPurchaseRecord(String purchaseRecord) {
		try {
			clearGoogleIAPPurchaseRecord();

			ContentValues values = new ContentValues();
			values.put("SE_KEY", "com.solsavio.divorceplannerfrgoog.google.unlt");
			values.put("SE_VALUE", purchaseRecord);

			db.insert("dpfr_settings", null, values);
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to insert Google IAP purchase", e);
		}
	}

	public void populateGoogleIAPPurchaseStatus() {
		Cursor c = null;
		try {
			Constants.GOOGLE_IAP_STATUS = 3;
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'com.solsavio.divorceplannerfrgoog.google.unlt'", null, null, null, null, null);
			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return;
			}

			String receipt = c.getString(c.getColumnIndex("SE_VALUE"));

			if (GeneralUtility.isValid(receipt))  {
				Constants.GOOGLE_IAP_STATUS = 1;
			} else {
				clearGoogleIAPPurchaseRecord();
			}
		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for Google IAP Status = ", e);
			Constants.GOOGLE_IAP_STATUS = 4;
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}
	}
	// ***************** Google IAP End ***************************** //

	public String getPersonalPassword() {
		Cursor c = null;

		try {
			c = db.query(false, "dpfr_settings", null,
					"SE_KEY = 'p_p'", null, null, null, null, null);

			if (null == c || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}

			if (c.getColumnIndex("SE_VALUE") == -1) {
				return null;
			}
			return c.getString(c.getColumnIndex("SE_VALUE"));

		} catch (Exception e) {
			Log.e("uc_settings_query", "Unable to query for password = ", e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}

		return null;
	}

	public List<FileRow> getAllCategoriesAndItems(String myListsLinkId) {
		Cursor categoryCursor = null;
		Cursor itemCursor = null;
		List<FileRow> fileRows = new ArrayList<FileRow>();

		try {
			categoryCursor = getAllCategoriesCursorInSortedOrder(myListsLinkId);
			if (null != categoryCursor && categoryCursor.getCount() > 0) {
				String categoryTitle = null;
				String categoryLinkId = null;
				FileRow fileRow = null;

				categoryCursor.moveToFirst();
				while (!categoryCursor.isAfterLast()) {
					categoryTitle = categoryCursor.getString(categoryCursor.getColumnIndex("O_TITLE"));
					fileRow = new FileRow();
					fileRow.setCategory(categoryTitle);
					fileRows.add(fileRow);

					categoryLinkId = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
					categoryCursor.moveToNext();

					itemCursor = getAllItemsCursorInSortedOrder(categoryLinkId, 3);
					if (null != itemCursor && itemCursor.getCount() > 0) {
						itemCursor.moveToFirst();
						while (!itemCursor.isAfterLast()) {
							ItemList itemList = extractListItemFromCursor(itemCursor);
							FileRow fileItemRow = new FileRow();

							fileItemRow.setItem(itemList.getTitle());
							fileItemRow.setMeasurementAmount(itemList.getMeasurementAmount());
							fileItemRow.setMeasurementUnit(itemList.getMeasurementUnit());
							fileItemRow.setNotes(itemList.getNotes());
							fileItemRow.setQuantity(itemList.getQuantity());

							if (itemList.getState() == 1) {
								fileItemRow.setChecked(true);
							} else {
								fileItemRow.setChecked(false);
							}

							fileRows.add(fileItemRow);

							itemCursor.moveToNext();
						}

						itemCursor.close();
					}
				}
			}
		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for categories and items ", e);
		} finally {
			if (null != categoryCursor && !categoryCursor.isClosed()) {
				categoryCursor.close();
			}

			if (null != itemCursor && !itemCursor.isClosed()) {
				itemCursor.close();
			}
		}

		return fileRows;
	}

	/*
	 * OUTPUTS ==> Return true if authorized, else false
	 */
	public boolean authorizeUser(String password) {
		boolean result = false;

		if (null != password) {
			String dbHashedPassword = getPersonalPassword();

			if (null == dbHashedPassword) {
				// If personal password is not set, always let user in
				result = true;
			} else {
				String hashedPassword = GeneralUtility.md5(password);
				if (dbHashedPassword.equals(hashedPassword)) {
					updateLastAccessed();
					result = true;
				}
			}
		}
		return result;
	}

	public void updateListName(Long id, String newName) {
		db.beginTransaction();

		try {
			MyList myList = getMyList(id);
			String myListsLinkId = myList.getMyListsLinkId();
			long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
			long currentTime = GeneralUtility.getCurrentTime();

			ContentValues values = new ContentValues();
			values.put("O_TITLE", newName);
			values.put("O_TITLE_DELTA", newCurrentLatestClientDelta);
			values.put("O_TITLE_LMD", currentTime);
			values.put("ML_MAX_DELTA", newCurrentLatestClientDelta);

			db.update("dpfr_my_lists", values, "_id = " + id, null);

			updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDelta);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_mylists_query", "Exception while trying to update an list name with id =" + id, e);
		} finally {
			db.endTransaction();
		}
	}

	public void updateCurrentLatestClientDeltaWithoutTransaction(String myListsLinkId, long delta) {
		ContentValues values = new ContentValues();
		values.put("ML_CURR_LATEST_CLIENT_DELTA", delta);

		db.update("dpfr_my_lists", values, "ML_ID = ?", new String[] {String.valueOf(myListsLinkId)});
	}

	public void updateClientDeltaSyncedWithServer(String myListsLinkId, long delta) {
		ContentValues values = new ContentValues();
		values.put("ML_CLIENT_DELTA_SYNC_SERVER", delta);

		db.update("dpfr_my_lists", values, "ML_ID = ?", new String[] {String.valueOf(myListsLinkId)});
	}

	public void updateClientDeltaSentToServer(String myListsLinkId, long delta) {
		ContentValues values = new ContentValues();
		values.put("ML_CLIENT_DELTA_SENT_SERVER", delta);

		db.update("dpfr_my_lists", values, "ML_ID = ?", new String[] {String.valueOf(myListsLinkId)});
	}

	// Records the list as the single pending copy/move entry
	public boolean copyOrMoveList(Long listId, int copyOrMove) {
		db.beginTransaction();

		try {
			clearCopyMoveTableWithException();

			MyList myList = getMyList(listId);
			if (myList == null) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("CM_CP_MV", copyOrMove);
			values.put("CM_TY_NAME", myList.getTitle());
			values.put("CM_TY", 1);
			values.put("CM_TY_ID", listId);

			db.insert("dpfr_copmov", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}

	// Records the category as the single pending copy/move entry
	public boolean copyOrMoveCategory(Long categoryId, int copyOrMove) {
		db.beginTransaction();

		try {
			clearCopyMoveTableWithException();

			Category category = getCategory(categoryId);
			if (category == null) {
				return false;
			}

			String categoryTitle = category.getTitle();

			ContentValues values = new ContentValues();
			values.put("CM_CP_MV", copyOrMove);
			values.put("CM_TY_NAME", categoryTitle);
			values.put("CM_TY", 2);
			values.put("CM_TY_ID", categoryId);

			db.insert("dpfr_copmov", null, values);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	// Records the item as the single pending copy/move entry
	public boolean copyOrMoveItem(Long itemId, int copyOrMove) {
		db.beginTransaction();

		try {
			clearCopyMoveTableWithException();

			ItemList item = getItem(itemId);
			if (item == null) {
				return false;
			}

			String itemTitle = item.getTitle();

			ContentValues values = new ContentValues();
			values.put("CM_CP_MV", copyOrMove);
			values.put("CM_TY_NAME", itemTitle);
			values.put("CM_TY", 3);
			values.put("CM_TY_ID", itemId);

			db.insert("dpfr_copmov", null, values);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public boolean duplicateList(Long listIdToDuplicate) {
		db.beginTransaction();

		try {
			MyList fromDuplicateList = getMyList(listIdToDuplicate);
			if (fromDuplicateList == null) {
				return false;
			}

			// Append " Copy" until the name is unique
			String currentNameOfList = fromDuplicateList.getTitle();
			String newNameOfList = currentNameOfList + " Copy";
			while (isListNameExists(newNameOfList)) {
				newNameOfList = newNameOfList + " Copy";
			}

			String toMyListsLinkId = createNewEmptyListWithException(newNameOfList);
			MyList toMyList = getMyList(toMyListsLinkId);

			boolean pasteListIntoList = pasteListIntoList(listIdToDuplicate, toMyList.getId(), 1);
			if (!pasteListIntoList) {
				return pasteListIntoList;
			}

			// Move the new list up until it sits right after the original
			int fromMyListOrder = fromDuplicateList.getOrder();
			int toMyListOrder = toMyList.getOrder();
			MyList nextMyList = getNextMyList(fromMyListOrder);
			int nextMyListOrder = nextMyList.getOrder();
			while (toMyListOrder != nextMyListOrder && toMyListOrder > 0) {
				toMyListOrder = moveUpMyList(toMyList.getId());
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_mylists_query", "Exception while trying to duplicate list = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public boolean duplicateCategory(Long categoryIdToDuplicate) {
		db.beginTransaction();

		try {
			Category fromCategory = getCategory(categoryIdToDuplicate);
			if (fromCategory == null) {
				return false;
			}

			String fromCategoryMyListsLinkId = fromCategory.getMyListsLinkId();
			String currentNameOfCategory = fromCategory.getTitle();
			String newNameOfCategory = currentNameOfCategory + " Copy";

			String toCategoryLinkId = addNewCategory(fromCategoryMyListsLinkId, newNameOfCategory);
			Category toCategory = getCategory(toCategoryLinkId);

			boolean pasteCategoryIntoCategory = pasteCategoryIntoCategory(categoryIdToDuplicate, toCategory.getId(), 1);
			if (!pasteCategoryIntoCategory) {
				return pasteCategoryIntoCategory;
			}

			// Move the new category up until it sits right after the original
			int fromCategoryOrder = fromCategory.getOrder();
			int toCategoryOrder = toCategory.getOrder();
			Category nextCategory = getNextCategory(fromCategoryMyListsLinkId, fromCategoryOrder);
			int nextCategoryOrder = nextCategory.getOrder();
			while (toCategoryOrder != nextCategoryOrder && toCategoryOrder > 0) {
				toCategoryOrder = moveUpCategory(toCategory.getId());
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("uc_cat_update", "Exception while trying to duplicate category = ", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

}
