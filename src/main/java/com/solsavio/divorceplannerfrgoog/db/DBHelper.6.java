package com.solsavio.divorceplannerfrgoog.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.divorceplannerfrgoog.dto.CategoryDto;
import com.solsavio.divorceplannerfrgoog.dto.ItemDto;
import com.solsavio.divorceplannerfrgoog.dto.ListDto;
import com.solsavio.divorceplannerfrgoog.dto.UserListDto;
import com.solsavio.divorceplannerfrgoog.model.Category;
import com.solsavio.divorceplannerfrgoog.model.ItemList;
import com.solsavio.divorceplannerfrgoog.model.MyList;
import com.solsavio.divorceplannerfrgoog.model.UserList;
import com.solsavio.divorceplannerfrgoog.utility.GeneralUtility;
import java.util.List;

public class DBHelper {

    private SQLiteDatabase db;

    /*
     * Merges a server list snapshot, with its categories, items and user lists, into the local tables.
     * A server field is applied only when its last-modified time is newer than the local one.
     */
    private void updateServerSyncUpdates(ListDto serverListDto) throws Exception{

        // A null snapshot does nothing and opens no transaction.
        if(serverListDto!=null){
            // The whole snapshot is applied as one transaction. Any failure, including a
            // NumberFormatException from a malformed number string anywhere below, leaves every
            // table as it was before the call.
            db.beginTransaction();
            // Every field this merge writes gets clientDeltaValue as its *_DELTA. This covers the
            // list, its categories, its items and its user lists alike. The value starts as the
            // local ML_CLIENT_DELTA_SYNC_SERVER and is replaced by the server's value when one is
            // sent. For a list not yet stored locally it is 1. For example, a local 5 and a server
            // "7" give delta 7 on every applied field.
            long clientDeltaValue;
            try{
                String myListId = serverListDto.getListGuid();
                MyList myList = getMyList(myListId);

                if(myList!=null){
                    // This is used as the delta stamp when the server sends no client delta of its
                    // own.
                    clientDeltaValue = myList.getClientDeltaSyncedWithServer();

                    ContentValues values = new ContentValues();
                    if(GeneralUtility.isValid(serverListDto.getClientDeltaSyncedWithServer())){
                        long clientDeltaServerValue = Long.parseLong(serverListDto.getClientDeltaSyncedWithServer());
                        // The counter is written only when it differs, so an unchanged value adds
                        // nothing to values.
                        if(myList.getClientDeltaSyncedWithServer()!=clientDeltaServerValue)
                            values.put("ML_CLIENT_DELTA_SYNC_SERVER",clientDeltaServerValue);
                        clientDeltaValue = clientDeltaServerValue; //the server's value is used from here on
                    }
                    if(GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync())){
                        long serverDeltaServerValue = Long.parseLong(serverListDto.getServerDeltaAfterSync());
                        if(myList.getServerDeltaAlreadySyncedWithClient()!=serverDeltaServerValue)
                            values.put("ML_SERVER_DELTA",serverDeltaServerValue);
                    }

                    //updating maxDelta as well
                    Boolean shouldwetouch = false;

                    if(GeneralUtility.isValid(serverListDto.getTitleLmd())){
                        long titleLmdServerValue = Long.parseLong(serverListDto.getTitleLmd());
                        // The strictly newer value wins. With a local title LMD of 100, a server
                        // LMD of 120 replaces the title, its delta and its LMD, while 100 or less
                        // leaves the row as it is. Applying the same snapshot twice therefore
                        // writes nothing. Every per-field check below follows the same rule.
                        if(myList.getTitleLmd()<titleLmdServerValue) {
                            shouldwetouch = true;
                            values.put("O_TITLE",serverListDto.getTitle());
                            values.put("O_TITLE_DELTA", clientDeltaValue);
                            values.put("O_TITLE_LMD", titleLmdServerValue);
                        }
                    }

                    if(GeneralUtility.isValid(serverListDto.getStatusLmd())){
                        long statusLmdServerValue = Long.parseLong(serverListDto.getStatusLmd());
                        if(myList.getStatusLmd()<statusLmdServerValue) {
                            shouldwetouch = true;
                            values.put("O_STATUS", Integer.parseInt(serverListDto.getStatus()));
                            values.put("O_STATUS_DELTA", clientDeltaValue);
                            values.put("O_STATUS_LMD", statusLmdServerValue);
                        }
                    }
                    // ML_MAX_DELTA moves only when the title or status was applied. A change to
                    // just the two sync counters above leaves it alone, and it is never lowered.
                    if(shouldwetouch&&(myList.getMaxDelta()<clientDeltaValue))
                            values.put("ML_MAX_DELTA",clientDeltaValue);

                    // The update runs only when at least one column was set, since SQLiteDatabase
                    // rejects an update with no values.
                    if(values!=null&&values.size()>0){
                        db.update("dpfr_my_lists", values, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                    }

                }else{
                    // A list first seen from the server starts all of its client delta counters at
                    // 1.
                    clientDeltaValue =1;
                    ContentValues values = new ContentValues();
                    values.put("ML_ID", myListId);

                    values.put("ML_CURR_LATEST_CLIENT_DELTA", clientDeltaValue);
                    values.put("ML_CLIENT_DELTA_SENT_SERVER", clientDeltaValue);
                    values.put("ML_CLIENT_DELTA_SYNC_SERVER", clientDeltaValue);

                    if(GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync())){
                        long serverDeltaServerValue = Long.parseLong(serverListDto.getServerDeltaAfterSync());
                        values.put("ML_SERVER_DELTA", serverDeltaServerValue);
                    }
                    values.put("ML_MAX_DELTA",clientDeltaValue);

                    if(GeneralUtility.isValid(serverListDto.getTitleLmd())){
                        values.put("O_TITLE", serverListDto.getTitle());
                        values.put("O_TITLE_DELTA", clientDeltaValue);
                        values.put("O_TITLE_LMD",Long.parseLong(serverListDto.getTitleLmd()));
                    }

                    if(GeneralUtility.isValid(serverListDto.getStatusLmd())){
                        values.put("O_STATUS",Integer.parseInt(serverListDto.getStatus()));
                        values.put("O_STATUS_DELTA", clientDeltaValue);
                        values.put("O_STATUS_LMD",Long.parseLong(serverListDto.getStatusLmd()));
                    }

                    // These are defaults for a new list. When the logged-in user's user-list entry
                    // carries an order or a status, the code further down overwrites ML_ORDER and
                    // ML_PERMIT within the same transaction.
                    values.put("ML_ORDER",1);
                    values.put("ML_PERMIT",1);

                    db.insert("dpfr_my_lists", null, values);
                }

                //updating category locally
                List<CategoryDto> categories = serverListDto.getCategories();
                if(categories!=null){
                    for(CategoryDto categoryDto:categories){
                        String categoryId=categoryDto.getCategoryGuid();
                        Category category = getCategory(categoryId);

                        if(category!=null){
                            ContentValues values = new ContentValues();

                            if (GeneralUtility.isValid(categoryDto.getListGuidLmd())) {
                                long listGuidServerValue = Long.parseLong(categoryDto.getListGuidLmd());
                                if(category.getMyListsLinkIdLmd()<listGuidServerValue){
                                    // The category is linked to the list being merged, not to a
                                    // list id carried by the category itself.
                                    values.put("ML_ID", myListId);
                                    values.put("ML_ID_DELTA", clientDeltaValue);
                                    values.put("ML_ID_LMD", listGuidServerValue);
                                }

                            }
                            if (GeneralUtility.isValid(categoryDto.getTitleLmd())) {
                                long titleLmd = Long.parseLong(categoryDto.getTitleLmd());
                                if(category.getTitleLmd()<titleLmd){
                                    values.put("O_TITLE", categoryDto.getTitle());
                                    values.put("O_TITLE_DELTA", clientDeltaValue);
                                    values.put("O_TITLE_LMD", titleLmd);
                                }
                            }
                            if (GeneralUtility.isValid(categoryDto.getStatusLmd())) {
                                long statustLmd = Long.parseLong(categoryDto.getStatusLmd());
                                if(category.getStatusLmd()<statustLmd){
                                    values.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
                                    values.put("O_STATUS_DELTA", clientDeltaValue);
                                    values.put("O_STATUS_LMD", statustLmd);
                                }
                            }
                            if (GeneralUtility.isValid(categoryDto.getSortOrderLmd())) {
                                long cOrderLmd = Long.parseLong(categoryDto.getSortOrderLmd());
                                if(category.getOrderLmd()<cOrderLmd){
                                    values.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
                                    values.put("C_ORDER_DELTA", clientDeltaValue);
                                    values.put("C_ORDER_LMD", cOrderLmd);
                                }

                            }
                            // This check must stay after all the field puts. At this point
                            // values.size() counts only applied fields, so C_MAX_DELTA is raised
                            // only when something changed, and only upward. Moving it earlier
                            // would make every category look changed.
                            if(values.size()>0&&category.getMaxDelta()<clientDeltaValue)
                                values.put("C_MAX_DELTA", clientDeltaValue);
                            if(values!=null&&values.size()>0){
                                    db.update("dpfr_category", values, "C_ID = ?", new String[]{String.valueOf(categoryId)});
                            }
                        }else{

                            ContentValues values = new ContentValues();
                            values.put("C_ID", categoryDto.getCategoryGuid());

                            // In the insert branches a field is written only when its LMD is
                            // present. Columns without one are left to the table's defaults.
                            if (GeneralUtility.isValid(categoryDto.getListGuidLmd())) {
                                values.put("ML_ID", myListId);
                                values.put("ML_ID_DELTA", clientDeltaValue);
                                values.put("ML_ID_LMD", Long.parseLong(categoryDto.getListGuidLmd()));
                            }

                            values.put("C_MAX_DELTA", clientDeltaValue);

                            if (GeneralUtility.isValid(categoryDto.getTitleLmd())) {
                                values.put("O_TITLE", categoryDto.getTitle());
                                values.put("O_TITLE_DELTA", clientDeltaValue);
                                values.put("O_TITLE_LMD", Long.parseLong(categoryDto.getTitleLmd()));
                            }
                            if (GeneralUtility.isValid(categoryDto.getStatusLmd())) {
                                values.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
                                values.put("O_STATUS_DELTA", clientDeltaValue);
                                values.put("O_STATUS_LMD", Long.parseLong(categoryDto.getStatusLmd()));
                            }

                            if (GeneralUtility.isValid(categoryDto.getSortOrderLmd())) {
                                values.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
                                values.put("C_ORDER_DELTA", clientDeltaValue);
                                values.put("C_ORDER_LMD", categoryDto.getSortOrderLmd());
                            }

                            // Rows created from a server snapshot are always given this creator
                            // value; items below get the same one.
                            values.put("CREATED_BY", "_guest");

                            db.insert("dpfr_category", null, values);

                        }
                    }
                }

                //updating items locally
                List<ItemDto> items = serverListDto.getItems();
                if(items!=null){
                    for(ItemDto itemDto:items){
                        String itemGuid = itemDto.getItemGuid();
                        ItemList item = getItem(itemGuid);
                        if(item!=null){
                            ContentValues values = new ContentValues();

                            if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd())) {
                                long listGuidServerValue = Long.parseLong(itemDto.getCategoryGuidLmd());
                                if(item.getCategoryLinkIdLmd()<listGuidServerValue){
                                    // The item's category link comes from the item itself, unlike
                                    // ML_ID, which is always the merged list.
                                    values.put("C_ID", itemDto.getCategoryGuid());
                                    values.put("C_ID_DELTA", clientDeltaValue);
                                    values.put("C_ID_LMD", listGuidServerValue);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getListGuidLmd())) {
                                long listGuidServerValue = Long.parseLong(itemDto.getListGuidLmd());
                                if(item.getMyListsLinkIdLmd()<listGuidServerValue){
                                    values.put("ML_ID", myListId);
                                    values.put("ML_ID_DELTA", clientDeltaValue);
                                    values.put("ML_ID_LMD", listGuidServerValue);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getTitleLmd())) {
                                long titleLmd = Long.parseLong(itemDto.getTitleLmd());
                                if(item.getTitleLmd()<titleLmd){
                                    values.put("O_TITLE", itemDto.getTitle());
                                    values.put("O_TITLE_DELTA", clientDeltaValue);
                                    values.put("O_TITLE_LMD", titleLmd);
                                }
                            }

                             if (GeneralUtility.isValid(itemDto.getSortOrderLmd())) {
                                 long itemSortOrderLmd = Long.parseLong(itemDto.getSortOrderLmd());
                                 if(item.getOrderLmd()<itemSortOrderLmd){
                                     values.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
                                     values.put("I_ORDER_DELTA", clientDeltaValue);
                                     values.put("I_ORDER_LMD", itemSortOrderLmd);
                                 }
                            }
                            if (GeneralUtility.isValid(itemDto.getNotesLmd())) {
                                long itemnotesLmd = Long.parseLong(itemDto.getNotesLmd());
                                if(item.getNotesLmd()<itemnotesLmd){
                                    values.put("I_NOTES", itemDto.getNotes());
                                    values.put("I_NOTES_DELTA", clientDeltaValue);
                                    values.put("I_NOTES_LMD", itemnotesLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getStateLmd())) {
                                long stateLmd = Long.parseLong(itemDto.getStateLmd());
                                if(item.getStateLmd()<stateLmd){
                                    values.put("STATE", Integer.parseInt(itemDto.getState()));
                                    values.put("STATE_DELTA", clientDeltaValue);
                                    values.put("STATE_LMD", stateLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getQuantityLmd())) {
                                long quanlmd = Long.parseLong(itemDto.getQuantityLmd());
                                if(item.getQuantityLmd()<quanlmd){
                                    // Quantity and measurement amount are parsed as floats. The
                                    // other numeric fields are parsed as int or long.
                                    values.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
                                    values.put("I_QTY_DELTA", clientDeltaValue);
                                    values.put("I_QTY_LMD", quanlmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd())) {
                                long measureAmtLmd = Long.parseLong(itemDto.getMeasurementAmountLmd());
                                if(item.getMeasurementAmountLmd()<measureAmtLmd){
                                    values.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
                                    values.put("I_MSR_A_DELTA", clientDeltaValue);
                                    values.put("I_MSR_A_LMD", measureAmtLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd())) {
                                long measureUnitLmd = Long.parseLong(itemDto.getMeasurementUnitLmd());
                                if(item.getMeasurementUnitLmd()<measureUnitLmd){
                                    values.put("I_MSR_U", itemDto.getMeasurementUnit());
                                    values.put("I_MSR_U_DELTA", clientDeltaValue);
                                    values.put("I_MSR_U_LMD", measureUnitLmd);
                                }
                            }
                            if (GeneralUtility.isValid(itemDto.getStatusLmd())) {
                                long statusLmd = Long.parseLong(itemDto.getStatusLmd());
                                if(item.getStatusLmd()<statusLmd){
                                    values.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
                                    values.put("I_STATUS_DELTA", clientDeltaValue);
                                    values.put("I_STATUS_LMD", statusLmd);
                                }
                            }

                            // The same ordering rule as for categories applies. I_MAX_DELTA is
                            // added only when at least one item field was applied, and it never
                            // goes down.
                            if ((values.size()>0)&&(item.getMaxDelta()<clientDeltaValue)) {
                                values.put("I_MAX_DELTA", clientDeltaValue);
                            }


                            if(values!=null&&values.size()>0){
                                db.update("dpfr_list", values, "I_ID = ?", new String[]{String.valueOf(itemGuid)});
                            }
                        }else{
                            ContentValues values = new ContentValues();
                            values.put("I_ID", itemDto.getItemGuid());

                            if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd())) {

                                values.put("C_ID", itemDto.getCategoryGuid());
                                values.put("C_ID_DELTA", clientDeltaValue);
                                values.put("C_ID_LMD", Long.parseLong(itemDto.getCategoryGuidLmd()));
                            }

                            values.put("I_MAX_DELTA", clientDeltaValue);

                            if (GeneralUtility.isValid(itemDto.getListGuidLmd())) {
                                values.put("ML_ID", myListId);
                                values.put("ML_ID_DELTA", clientDeltaValue);
                                values.put("ML_ID_LMD", Long.parseLong(itemDto.getListGuidLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getTitleLmd())) {
                                values.put("O_TITLE", itemDto.getTitle());
                                values.put("O_TITLE_DELTA", clientDeltaValue);
                                values.put("O_TITLE_LMD", Long.parseLong(itemDto.getTitleLmd()));
                            }

                            if (GeneralUtility.isValid(itemDto.getSortOrderLmd())) {
                                values.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
                                values.put("I_ORDER_DELTA", clientDeltaValue);
                                values.put("I_ORDER_LMD", Long.parseLong(itemDto.getSortOrderLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getNotesLmd())) {
                                values.put("I_NOTES", itemDto.getNotes());
                                values.put("I_NOTES_DELTA", clientDeltaValue);
                                values.put("I_NOTES_LMD", Long.parseLong(itemDto.getNotesLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getStateLmd())) {
                                values.put("STATE", Integer.parseInt(itemDto.getState()));
                                values.put("STATE_DELTA", clientDeltaValue);
                                values.put("STATE_LMD", Long.parseLong(itemDto.getStateLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getQuantityLmd())) {
                                values.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
                                values.put("I_QTY_DELTA", clientDeltaValue);
                                values.put("I_QTY_LMD", Long.parseLong(itemDto.getQuantityLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd())) {
                                values.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
                                values.put("I_MSR_A_DELTA", clientDeltaValue);
                                values.put("I_MSR_A_LMD", Long.parseLong(itemDto.getMeasurementAmountLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd())) {
                                values.put("I_MSR_U", itemDto.getMeasurementUnit());
                                values.put("I_MSR_U_DELTA", clientDeltaValue);
                                values.put("I_MSR_U_LMD", Long.parseLong(itemDto.getMeasurementUnitLmd()));
                            }
                            if (GeneralUtility.isValid(itemDto.getStatusLmd())) {
                                values.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
                                values.put("I_STATUS_DELTA", clientDeltaValue);
                                values.put("I_STATUS_LMD", Long.parseLong(itemDto.getStatusLmd()));
                            }

                            values.put("CREATED_BY", "_guest");
                            db.insert("dpfr_list", null, values);
                        }
                    }
                }

                //updating user lists in DB
                List<UserListDto> userLists = serverListDto.getUserLists();
                if(userLists!=null){
                    for(UserListDto userListDto:userLists){
                        // The email id is the key of a user-list entry. It is compared with equals
                        // below, so a null email id throws when that comparison is reached, and
                        // the snapshot rolls back.
                        String userListItemGuid=userListDto.getEmailId();
                        UserList userList = getUserList(userListItemGuid,myListId);
                        String loggedInUser = getUsername();
                        // A missing status counts as 1, so only an explicit status of 2 can
                        // trigger the purge below.
                        int status = 1;
                        if(GeneralUtility.isValid(userListDto.getStatus())){
                            status = Integer.parseInt(userListDto.getStatus());
                        }

                        //the logged-in user was removed from this list, so the list is purged locally
                        if(status == 2&&userListItemGuid.equals(loggedInUser)){
                            purgeMyListsWithoutTransaction(myListId);

                        }else  if(userList!=null){
                            ContentValues values = new ContentValues();
                            if (GeneralUtility.isValid(userListDto.getSortOrderLmd())) {
                                long orderLmd = Long.parseLong(userListDto.getSortOrderLmd());
                                if(userList.getOrderLmd()<orderLmd){
                                    values.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
                                    values.put("UL_ORDER_DELTA", clientDeltaValue);
                                    values.put("UL_ORDER_LMD", orderLmd);

                                    // ML_ORDER mirrors the logged-in user's own sort order. It is
                                    // written directly, with no delta or LMD of its own, and only
                                    // when the user-list order itself was newer.
                                    if(userListItemGuid.equals(loggedInUser))
                                    {
                                        ContentValues valuesList = new ContentValues();
                                        valuesList.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));
                                        db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                    }
                                }

                            }
                            if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd())) {
                                long ownerStatusLmd = Long.parseLong(userListDto.getOwnerStatusLmd());
                                if(userList.getOwnerStatusLmd()<ownerStatusLmd){
                                    values.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
                                    values.put("UL_O_STATUS_DELTA", clientDeltaValue);
                                    values.put("UL_O_STATUS_LMD", ownerStatusLmd);
                                }
                            }
                            if (GeneralUtility.isValid(userListDto.getStatusLmd())) {
                                long statusLmd = Long.parseLong(userListDto.getStatusLmd());
                                if(userList.getStatusLmd()<statusLmd){
                                    // status is refreshed from the server here so that the
                                    // ML_PERMIT mapping below uses the applied value.
                                    status = Integer.parseInt(userListDto.getStatus());
                                    values.put("UL_STATUS", status);
                                    values.put("UL_STATUS_DELTA", clientDeltaValue);
                                    values.put("UL_STATUS_LMD", statusLmd);

                                    if(userListItemGuid.equals(loggedInUser))
                                    {
                                        ContentValues valuesList = new ContentValues();
                                        // Only statuses 1 and 2 are mapped onto ML_PERMIT, each
                                        // with the same number.
                                        if(status == 1)
                                            valuesList.put("ML_PERMIT", 1);
                                        else if(status == 2)
                                            valuesList.put("ML_PERMIT", 2);

                                        db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                    }

                                }

                            }
                            if (GeneralUtility.isValid(userListDto.getAppIdLmd())) {
                                long appIdLmd = Long.parseLong(userListDto.getAppIdLmd());
                                if(userList.getAppIdLmd()<appIdLmd){
                                    values.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
                                    values.put("UL_APP_ID_DELTA",clientDeltaValue);
                                    values.put("UL_APP_ID_LMD", appIdLmd);
                                }

                            }
                            // The same ordering rule holds for user-list rows. UL_MAX_DELTA rises
                            // only alongside an applied field.
                            if((values.size()>0)&&(userList.getMaxDelta()<clientDeltaValue)) {
                                values.put("UL_MAX_DELTA", clientDeltaValue);
                            }


                            if(values!=null&&values.size()>0){
                                // User-list rows have no guid of their own. A row is found by the
                                // list id and the email id together, matching the lookup in
                                // getUserList.
                                db.update("dpfr_user_list", values, "ML_ID = ? and UL_EMAIL_ID = ?", new String[]{String.valueOf(myListId), String.valueOf(userListItemGuid)});
                            }
                        }else{
                            ContentValues values = new ContentValues();
                            values.put("UL_EMAIL_ID", userListDto.getEmailId());
                            values.put("ML_ID", myListId);
                            values.put("UL_MAX_DELTA",clientDeltaValue);
                            if (GeneralUtility.isValid(userListDto.getSortOrderLmd())) {
                                values.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
                                values.put("UL_ORDER_DELTA", clientDeltaValue);
                                values.put("UL_ORDER_LMD", Long.parseLong(userListDto.getSortOrderLmd()));

                                // For a new entry, the logged-in user's sort order is copied to
                                // ML_ORDER unconditionally, replacing the default of 1 set when
                                // the list was inserted.
                                if(userListItemGuid.equals(loggedInUser))
                                {
                                    ContentValues valuesList = new ContentValues();
                                    valuesList.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));

                                    db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                }
                            }
                            if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd())) {
                                values.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
                                values.put("UL_O_STATUS_DELTA", clientDeltaValue);
                                values.put("UL_O_STATUS_LMD", Long.parseLong(userListDto.getOwnerStatusLmd()));
                            }
                            if (GeneralUtility.isValid(userListDto.getStatusLmd())) {
                                status = Integer.parseInt(userListDto.getStatus());
                                values.put("UL_STATUS", status);
                                values.put("UL_STATUS_DELTA", clientDeltaValue);
                                values.put("UL_STATUS_LMD", Long.parseLong(userListDto.getStatusLmd()));

                                if(userListItemGuid.equals(loggedInUser))
                                {
                                    ContentValues valuesList = new ContentValues();
                                    if(status == 1)
                                        valuesList.put("ML_PERMIT", 1);
                                    else if(status == 2)
                                        valuesList.put("ML_PERMIT", 2);
                                    db.update("dpfr_my_lists", valuesList, "ML_ID = ?", new String[]{String.valueOf(myListId)});
                                }

                            }
                            if (GeneralUtility.isValid(userListDto.getAppIdLmd())) {
                                values.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
                                values.put("UL_APP_ID_DELTA", clientDeltaValue);
                                values.put("UL_APP_ID_LMD", Long.parseLong(userListDto.getAppIdLmd()));
                            }
                            db.insert("dpfr_user_list", null, values);
                        }
                    }
                }

                // This is reached only when every list, category, item and user-list write above
                // ran without throwing. Without this call, endTransaction rolls all of them back.
                db.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("uc_syncupdate", "Exception while trying to update client tables after sync ",e);
                // The exception is rethrown after logging so the caller learns that the merge was
                // rolled back.
                throw e;
            }finally {
                db.endTransaction();
            }
        }

    }
}
