/*
 * Finds this app's own signing certificate among installed packages and, at construction, passes
 * its character form with 1 to tztEncrypt.a.
 */
package com.zalravel.tzt.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tztEncrypt;

import java.util.List;

public class SignatureChecker {
	private Context context;
	
	public SignatureChecker(Context context){
		this.context = context;
		tztEncrypt.a(this.findSignature(this.context), 1);
	}
	
	/**
	 * Uses the given context for the package manager but compares names against the stored
	 * context's package, scanning installed packages until the first match.
	 */
	public String findSignature(Context context) {
        String result = null;
        PackageInfo packageInfo;
        PackageManager tManager = context.getPackageManager();
        List<PackageInfo> packagelist = tManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (int i = 0; i < packagelist.size(); i++) {
        	packageInfo = packagelist.get(i);
            // 与本应用包名比对
            if (packageInfo.packageName.equals(this.context.getPackageName())) {
            	// Only the first signature is taken; result stays null when no installed package
            	// matches.
            	result = packageInfo.signatures[0].toCharsString();
            	break;
            }
        }
        return result;   
    }
}
