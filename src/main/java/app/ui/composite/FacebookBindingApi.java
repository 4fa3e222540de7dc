/*
 * Sends a Facebook access token to the binding endpoint as a post. The inherited request helper
 * returns the HttpRequest with URL, response type and callback; the token is wrapped in
 * ParamDataDto and ParameterDto as the body, no signed headers are added, and the response data
 * stays untyped as Object.
 */
package app.ui.composite;

import android.content.Context;

import b.f.BaseApi;
import app.base.response.ResponseCallback;
import com.google.gson.reflect.TypeToken;
import app.http.HttpRequest;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;

public class FacebookBindingApi extends BaseApi {

	/** Facebook 绑定接口 */
	public static void bindFacebook(Context context, String token, ResponseCallback callback) {
		TypeToken<AppResponseDto<Object>> responseType = new TypeToken<AppResponseDto<Object>>() {
		};
		ParamDataDto paramData = new ParamDataDto();
		paramData.accessToken = token;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = paramData;

		HttpRequest request = request(
				context,
				"https://api.service.example/mapi/facebook/facebook_binding",
				responseType,
				callback
		);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}
}
