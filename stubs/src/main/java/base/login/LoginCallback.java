// Stand-in for the Facebook SDK's FacebookCallback (the app names it base.login.LoginCallback).
package base.login;

import com.facebook.FacebookException;

public interface LoginCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
