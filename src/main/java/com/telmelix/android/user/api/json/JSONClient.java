/*
 * Static handlers that parse a raw API response string into a model and persist its contents
 * through SettingClient, SettingHelper or DatabaseClient. Each method builds the model first and
 * then writes it. Some return a STATUS taken from the model's status field. Others return the
 * model itself so the caller can read more of the response.
 */
package com.telmelix.android.user.api.json;

import android.content.Context;

import com.telmelix.android.user.model.api.APIAppEnvironmentModel;
import com.telmelix.android.user.model.api.APIAppVersionModel;
import com.telmelix.android.user.model.api.APIAuthLoginModel;
import com.telmelix.android.user.model.api.APIBroadcastsModel;
import com.telmelix.android.user.model.api.APICatalogModel;
import com.telmelix.android.user.model.api.APICatalogsModel;
import com.telmelix.android.user.model.api.APICloudFileModel;
import com.telmelix.android.user.model.api.APICountries;
import com.telmelix.android.user.model.api.APICreateCatalogUserModel;
import com.telmelix.android.user.model.api.APIEnterpriseModel;
import com.telmelix.android.user.model.api.APIMessageModel;
import com.telmelix.android.user.model.api.APIOrdersModel;
import com.telmelix.android.user.model.api.APIPackagesModel;
import com.telmelix.android.user.model.api.APIRegisterDevice;
import com.telmelix.android.user.model.api.APIRemoveCatalog;
import com.telmelix.android.user.model.api.APIUserAddressModel;
import com.telmelix.android.user.model.api.APIUserModel;
import com.telmelix.android.user.model.api.STATUS;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

/**
*   JSONClient
*    class will perform various operation on JSON
* 
**/
public class JSONClient {
	
	private static final String		 	LOG_CLASS = "JSONClient";
	
	/**
	 * The environment is written to settings before the status is read, so it is stored whatever
	 * status the response carries.
	 */
	static public STATUS setEnvironment(Context mContext, String result) {
		APIAppEnvironmentModel apiAppEnvironmentModel = new APIAppEnvironmentModel(result);

		SettingClient.setEnvironment(mContext, apiAppEnvironmentModel);

        return STATUS.getByStatus(apiAppEnvironmentModel.status);
	}
	
	/**
	 * As with setEnvironment, the version and session are saved unconditionally and only then is
	 * the status returned.
	 */
	static public STATUS setSession(Context mContext, String result) {
		APIAppVersionModel appVersionModel = new APIAppVersionModel(result);
		
		SettingClient.setAppVersionAndSession(mContext, appVersionModel);
		
		return STATUS.getByStatus(appVersionModel.status);
	}

	/**
	 * Storage happens only when the response has a catalog that converts to a DB model. Its id
	 * becomes the enterprise catalog id, the catalog row is inserted, and its asset images are
	 * stored under that same id. The status is returned either way.
	 */
	static public STATUS setEnterprise(Context mContext, String result) {
		APIEnterpriseModel apiEnterpriseModel = new APIEnterpriseModel(result);

		if (apiEnterpriseModel.catalog != null) {
			DBCatalogModel dbCatalogModel = apiEnterpriseModel.catalog.getDBModel();

			if (dbCatalogModel != null) {
				SettingHelper.setEnterpriseCatalogId(mContext, dbCatalogModel.id);

				DatabaseClient.insertCatalog(mContext, dbCatalogModel);
				DatabaseClient.insertAssetImages(mContext, apiEnterpriseModel.catalog.catalog_asset_images, dbCatalogModel.id);
			}
		}

		return STATUS.getByStatus(apiEnterpriseModel.status);
	}

	static public void registerDevice(Context mContext, String result) {
		APIRegisterDevice registerDevice = new APIRegisterDevice(result);
	}
	
	/**
	 * Only parses. Nothing is stored here, and the caller receives the login model.
	 */
	static public APIAuthLoginModel processAuthLogin(Context mContext, String apiResult) {
		APIAuthLoginModel apiAuthLoginModel = new APIAuthLoginModel(apiResult);		
		
		return apiAuthLoginModel;
	}
	
	/**
	 * The logout response is read with the device-registration model and returned as is, with
	 * nothing stored.
	 */
	static public APIRegisterDevice processAuthLogout(Context mContext, String apiResult) {
		APIRegisterDevice apiRegisterDevice = new APIRegisterDevice(apiResult);
		
		return apiRegisterDevice;
	}

	/**
	 * Writes the parsed country list straight to the database.
	 */
	static public void getCountries(Context context, String apiResult) {
		APICountries apiEnableCountries = new APICountries(apiResult);
		DatabaseClient.insertEnableCountries(context, apiEnableCountries.countries);
	}

	/**
	 * The profile and addresses are updated only when the response contains a user. Otherwise
	 * nothing is stored.
	 */
	static public void getUser(Context mContext, String apiResult) {
		APIUserModel apiUser = new APIUserModel(apiResult);
		if (apiUser.user != null) {
			SettingClient.updateProfile(mContext, apiUser.user);
			DatabaseClient.insertUserAddresses(mContext, apiUser.user.user_addresses);
		}
	}

	/**
	 * Same writes as getUser, but the status is also returned, and it is computed even when no
	 * user was present.
	 */
	static public STATUS updateUser(Context mContext, String apiResult) {
		APIUserModel apiUser = new APIUserModel(apiResult);
		if (apiUser.user != null) {
			SettingClient.updateProfile(mContext, apiUser.user);
			DatabaseClient.insertUserAddresses(mContext, apiUser.user.user_addresses);
		}

		return STATUS.getByStatus(apiUser.status);
	}
	
	/**
	 * Create and update share one body, so both insert the address returned by the server.
	 */
	static public void createUserAddress(Context mContext, String apiResult) {
		APIUserAddressModel apiUserAddress = new APIUserAddressModel(apiResult);
		DatabaseClient.insertUserAddress(mContext, apiUserAddress.user_address);
	}

	static public void updateUserAddress(Context mContext, String apiResult) {
		APIUserAddressModel apiUserAddress = new APIUserAddressModel(apiResult);
		DatabaseClient.insertUserAddress(mContext, apiUserAddress.user_address);
	}

	/**
	 * The local row is deleted using the caller's user_address_id, whatever the response contains.
	 */
	static public void deleteUserAddress(Context mContext, String apiResult, int user_address_id) {
		APIUserAddressModel apiUserAddress = new APIUserAddressModel(apiResult);
		DatabaseClient.deleteUserAddress(mContext, user_address_id);
	}

	/**
	 * Hands the whole parsed catalogs model to the database in one call.
	 */
	static public void insertCatalogsInfo(Context mContext, String apiResult) {
		APICatalogsModel apiCatalogs = new APICatalogsModel(apiResult);

		DatabaseClient.insertCatalogsInfo(mContext, apiCatalogs);
	}

	/**
	 * The model is built with false here and with true in insertCatalogPatch, and the two results
	 * go to different DatabaseClient writes. The model is returned so the caller can use the
	 * parsed catalog.
	 */
	static public APICatalogModel insertCatalog(Context mContext, String apiResult) {
		APICatalogModel catalogModel = new APICatalogModel(apiResult, false);

		DatabaseClient.insertCatalog(mContext, catalogModel);

		return catalogModel;
	}

	static public void insertCatalogPatch(Context mContext, String apiResult) {
		APICatalogModel catalogModel = new APICatalogModel(apiResult, true);

		DatabaseClient.insertCatalogPatch(mContext, catalogModel);
	}

	/**
	 * trigger_from is passed unchanged to the database write, and the parsed model is returned.
	 */
	static public APICloudFileModel insertCloudFile(Context mContext, String apiResult, String trigger_from) {
		APICloudFileModel cloudFileModel = new APICloudFileModel(apiResult);

		DatabaseClient.insertCloudFile(mContext, cloudFileModel, trigger_from);

		return cloudFileModel;
	}

	/**
	 * Stores the catalog info, then returns the response status.
	 */
	static public STATUS insertCatalogInfo(Context mContext, String apiResult) {
		APICreateCatalogUserModel catalogModel = new APICreateCatalogUserModel(apiResult);

		DatabaseClient.insertCatalogInfo(mContext, catalogModel);

		return STATUS.getByStatus(catalogModel.status);
	}

	/**
	 * The local catalog is removed only when the response status equals "success", ignoring case.
	 * For example, "SUCCESS" deletes the catalog and returns true, while "failed" or a missing
	 * status leaves the database untouched and returns false.
	 */
	static public boolean removeCatalog(Context mContext, String apiResult, int catalog_id) {
		boolean operated = false;
		APIRemoveCatalog apiRemoveCatalog = new APIRemoveCatalog(apiResult);
		if ("success".equalsIgnoreCase(apiRemoveCatalog.status)) {
			DatabaseClient.removeCatalog(mContext, catalog_id);
			operated = true;
		}

		return operated;
	}

	/**
	 * insertMessages builds the model with false, while createMessageThread and createNewMessage
	 * build it with true. All three write through the same insertMessages call.
	 */
	static public void insertMessages(Context mContext, String apiResult) {
		APIMessageModel apiMessageModel = new APIMessageModel(apiResult, false);

		DatabaseClient.insertMessages(mContext, apiMessageModel);
	}

	static public STATUS createMessageThread(Context mContext, String apiResult) {
		APIMessageModel apiMessageModel = new APIMessageModel(apiResult, true);

		DatabaseClient.insertMessages(mContext, apiMessageModel);

		return STATUS.getByStatus(apiMessageModel.status);
	}

	static public void createNewMessage(Context mContext, String apiResult) {
		APIMessageModel apiMessageModel = new APIMessageModel(apiResult, true);

		DatabaseClient.insertMessages(mContext, apiMessageModel);
	}

	/**
	 * Hands the parsed broadcasts model to the database in one call.
	 */
	static public void insertBroadcasts(Context mContext, String apiResult) {
		APIBroadcastsModel apiBroadcastModel = new APIBroadcastsModel(apiResult);

		DatabaseClient.insertBroadcasts(mContext, apiBroadcastModel);
	}

	/**
	 * Orders are parsed with false here and with true in createOrder. Both store them through
	 * insertOrders.
	 */
	static public void insertOrders(Context mContext, String apiResult) {
		APIOrdersModel apiOrdersModel = new APIOrdersModel(apiResult, false);

		DatabaseClient.insertOrders(mContext, apiOrdersModel);
	}

	/**
	 * The caller's orderIds are passed with the packages to the database write.
	 */
	static public void insertPackages(Context mContext, String apiResult, int[] orderIds) {
		APIPackagesModel apiPackagesModel = new APIPackagesModel(apiResult);

		DatabaseClient.insertPackages(mContext, apiPackagesModel, orderIds);
	}

	/**
	 * Stores the created order and returns the model so the caller can read it.
	 */
	static public APIOrdersModel createOrder(Context mContext, String apiResult) {
		APIOrdersModel apiOrdersModel = new APIOrdersModel(apiResult, true);

		DatabaseClient.insertOrders(mContext, apiOrdersModel);

		return apiOrdersModel;
	}
}
