// Stand-in for the SM ads library's listener interface (com.sm.smadslib), which no registry
// serves: only the members this app calls.
package com.sm.smadslib;

import java.util.HashMap;

public interface SMAdsControllerInterface {
	void AdsError(int errorCode);

	void AdsRecived(HashMap<String, String> hashMap);
}
