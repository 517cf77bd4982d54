/*
 * Callback interface through which one SocialResult is delivered to onResult.
 */
package unnamed;

import com.ralbeFen.SocialResult;

public interface SocialResultCallback {
    void onResult(SocialResult result);
}
