/*
 * Declares the app's server calls as a Retrofit interface: each method posts to a relative path
 * from ApiUrls and names its request fields with ParamName constants. Retrofit resolves each path
 * against the base URL of the Retrofit instance it is built with. Each method returns a Call that
 * is sent only when the caller executes or enqueues it. The response body is converted into the
 * model type named in the Call.
 */
package com.jaltalia.videoeditor.retrofits;

import com.jaltalia.videoeditor.models.AddMarkerByUserModel;
import com.jaltalia.videoeditor.models.AvailableMarkerModel;
import com.jaltalia.videoeditor.models.ForgotPasswordModel;
import com.jaltalia.videoeditor.models.LoginModel;
import com.jaltalia.videoeditor.models.MarkerListModel;
import com.jaltalia.videoeditor.models.ObjectsModel;
import com.jaltalia.videoeditor.models.PurchaseMarkerModel;
import com.jaltalia.videoeditor.models.RegisterModel;
import com.jaltalia.videoeditor.models.SoundEffectModel;
import com.jaltalia.videoeditor.models.SportCategoriesModel;
import com.jaltalia.videoeditor.models.UpdateCategoryUsessModel;
import com.jaltalia.videoeditor.models.UpdateVersionModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface RestService {

    /**
     * Sends the email, password and loginwith values as form-encoded fields.
     */
    @FormUrlEncoded
    @POST(ApiUrls.UserLogin)
    Call<LoginModel> userLogin(@Field(ParamName.Email) String email,
                               @Field(ParamName.Password) String password,
                               @Field(ParamName.LoginWith) String loginWith);

    @FormUrlEncoded
    @POST(ApiUrls.ForgotPassword)
    Call<ForgotPasswordModel> forgotPassword(@Field(ParamName.Email) String email);

    @FormUrlEncoded
    @POST(ApiUrls.UserRegistration)
    Call<RegisterModel> userRegister(@Field(ParamName.Email) String email,
                                     @Field(ParamName.Password) String password,
                                     @Field(ParamName.Confirm_password) String confirmpassword);

    /**
     * Posts only appVersion and sport_id; unlike most calls here it sends no user id.
     */
    @FormUrlEncoded
    @POST(ApiUrls.MarkerList)
    Call<MarkerListModel> markerList(@Field(ParamName.AppVersion) String appVersion,
                                     @Field(ParamName.SPORT_ID) String sportid);

    @FormUrlEncoded
    @POST(ApiUrls.SportsCategory)
    Call<SportCategoriesModel> sportCategories(@Field(ParamName.UserId) String userId);

    /**
     * The category id goes out under the key SportcatID exactly as written in ParamName, and field
     * names are case-sensitive.
     */
    @FormUrlEncoded
    @POST(ApiUrls.ChooseCategory)
    Call<UpdateCategoryUsessModel> updateCategoryUses(@Field(ParamName.UserId) String userId,
                                                       @Field(ParamName.SportsCategoryId) String sportCategoryId);




    /**
     * Posts to the same featureCategoriesDetail path with the same two fields as soundeffects; the
     * two differ only in the model the response is converted into.
     */
    @FormUrlEncoded
    @POST(ApiUrls.FeatureCategoryDetail)
    Call<ObjectsModel> objectdetail(@Field(ParamName.UserId) String userId,
                                    @Field(ParamName.FeatureCategories) String featureCategories);

    @FormUrlEncoded
    @POST(ApiUrls.FeatureCategoryDetail)
    Call<SoundEffectModel> soundeffects(@Field(ParamName.UserId) String userId,
                                     @Field(ParamName.FeatureCategories) String featureCategories);

    @FormUrlEncoded
    @POST(ApiUrls.UpdateAppVersion)
    Call<UpdateVersionModel> updateVersion(@Field(ParamName.UserId) String userId,
                                           @Field(ParamName.AppVersion) String appversion);

    /**
     * Multipart request: each map key becomes a part name for its RequestBody, and image is passed
     * as an already built part, so its name and file name must be set when it is created.
     */
    @Multipart
    @POST(ApiUrls.ADDMARKERBYUSER)
    Call<AddMarkerByUserModel> addMarker(@PartMap Map<String, RequestBody> map,
                                         @Part MultipartBody.Part image);

    /**
     * Uses the user_id key, a different ParamName constant from the userid key used by the
     * category and version calls.
     */
    @FormUrlEncoded
    @POST(ApiUrls.AVAILABLEMARKER)
    Call<AvailableMarkerModel> availableMarkers(@Field(ParamName.USER_ID) String userId);

    /**
     * Sends only user_id, under the same key as availableMarkers.
     */
    @FormUrlEncoded
    @POST(ApiUrls.PURCHASEMARKER)
    Call<PurchaseMarkerModel> purchaseMarker(@Field(ParamName.USER_ID) String userId);


}
