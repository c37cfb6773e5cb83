/*
 * A process-wide store of server URLs, push and game identifiers, store and network-state codes,
 * and in-app product tables. The in-app code, price and currency arrays and iaSaveInAppItem are
 * static. The current store, net state and selected item are instance fields reached through the
 * lazily created object from shared(). SetingInappCode must run before getInappCode, or the
 * lookups return null. It fills the tables according to Now_Store.
 */
package com.talsarel.DoorsAndRooms2;

/**********************************************************************
DESC.
	All value storing Class
*********************************************************************/
public class Singleton {
	public static final String DEF_NETTESTURL="http://provider.example/SMServer";
	public static final String DEF_NETURL="http://provider.example/App/Provider";
	public static final String PROVIDER_URL="http://provider.example/App/Provider/Client/SNSService";
	
	/**
	 * Sizes the three INAPP arrays, so valid item indices are 0 to 4. Index 5 makes getInappCode
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static final int MAXINAPPCOUNT=5;

	public boolean GameFristStart;
	//WebView Return code
	public int WebViewReturnCode;
	public int isAirPlane;
	public boolean isWifiConn;
	public boolean is3GConn;

	public int ExpansionState;
	public int ExpansionPercent;
	public final static String GAME_ID="YOUR_GAME_ID";
	public final static String GAME_NAME=".DoorsAndRooms2";
	public final static String GCM_SENDER_ID="YOUR_GCM_SENDER_ID";
	public final static String INTENT_NAME="com.google.android.gcm.DoorsAndRooms2.app.DISPLAY_MESSAGE";
	
	//Language Code
	public final static int LANGUAGE_KOREAN=0;
	public final static int LANGUAGE_JAPANESE=1;
	public final static int LANGUAGE_ENGLISH=2;
	//NetState
	public final static int NETSTATE_CONNECT=0;
	public final static int NETSTATE_SUCCESS=1;
	public final static int NETSTATE_RECEIPT=2;
	public final static int NETSTATE_FAILED=3;
	public final static int NETSTATE_ERROR=4;
	public final static int NETSTATE_TIMEOUT=5;	
	public final static int NETSTATE_END=6;	
	
	
	/**
	 * Store ids start at 1, and getStore's value reaches the server as the market parameter.
	 */
	public final static int PLAYSTORE=1;
	public final static int SKTSTORE=2;
	public final static int OLLEHSTORE=3;
	public final static int LGSTORE=4;
	public final static int NSTORE=5;
	public final static int AMAZONSTORE=6;
	/**
	 * final fixes only the array references; SetingInappCode overwrites the contents.
	 */
	public final static String[] INAPPCODE1=new String[MAXINAPPCOUNT];
	public final static String[] INAPPPRICE1=new String[MAXINAPPCOUNT];
	public final static String[] INAPPCURRENCY1=new String[MAXINAPPCOUNT];
	
	//In-App Response
	public final static String RESPONSE_CODE="RESPONSE_CODE";
	public final static String RESPONSE_BUY_INTENT="BUY_INTENT";
	public final static String RESPONSE_INAPP_PURCHASE_DATA="INAPP_PURCHASE_DATA";
	public final static String RESPONSE_INAPP_SIGNATURE="INAPP_DATA_SIGNATURE";

	public final static String RESPONSE_INAPP_PURCHASE_DATA_LIST="INAPP_PURCHASE_DATA_LIST";
	public final static String RESPONSE_INAPP_SIGNATURE_LIST="INAPP_DATA_SIGNATURE_LIST";
	public final static String RESPONSE_INAPP_ITEM_LIST="INAPP_PURCHASE_ITEM_LIST";
	public final static String RESPONSE_GET_SKU_DETAILS_LIST="DETAILS_LIST";
	public final static String INAPP_CONTINUATION_TOKEN="INAPP_CONTINUATION_TOKEN";
	
	/**
	 * Its size of 10 is independent of MAXINAPPCOUNT.
	 */
	public static int[] iaSaveInAppItem=new int [10];
	private static Singleton _pSingleton = null;

	public static Singleton shared()
	{
		// The first call creates the instance, and every later call returns that same object.
		if( _pSingleton == null ) _pSingleton = new Singleton();

		return _pSingleton;
	}
	//네트워크제어
	private int iNetState;
	/**
	 * No method in this class changes it, so getStore returns PLAYSTORE.
	 */
	private int Now_Store=PLAYSTORE;
	
	public int getStore(){
		return Now_Store;
	}
	private int NowBuyItemNumber;
	/**
	 * Returns null for any slot SetingInappCode has not filled.
	 */
	public String getInappCode(int f_iItem){
		return INAPPCODE1[f_iItem];
	}
	/**
	 * Only the NSTORE branch fills prices and currencies. OLLEHSTORE and LGSTORE match no branch
	 * and leave all three arrays unchanged.
	 */
	public void SetingInappCode(){
		if(Now_Store==PLAYSTORE){
			INAPPCODE1[0]="140210_rp1";
			INAPPCODE1[1]="140210_rp2";
			INAPPCODE1[2]="140210_rp3";
			INAPPCODE1[3]="140210_rp4";
			INAPPCODE1[4]="140210_rp5";	
		}else if(Now_Store==SKTSTORE){
			INAPPCODE1[0]="0910014297";
			INAPPCODE1[1]="0910014300";
			INAPPCODE1[2]="0910014301";
			INAPPCODE1[3]="0910014302";
			INAPPCODE1[4]="0910014303";	
		}else if(Now_Store==NSTORE){
			INAPPCODE1[0]="1000006562";
			INAPPCODE1[1]="1000006563";
			INAPPCODE1[2]="1000006564";
			INAPPCODE1[3]="1000006565";
			INAPPCODE1[4]="1000006566";
			INAPPPRICE1[0]="1000";
			INAPPPRICE1[1]="2000";
			INAPPPRICE1[2]="4000";
			INAPPPRICE1[3]="6000";
			INAPPPRICE1[4]="10000";
			INAPPCURRENCY1[0]="KRW";
			INAPPCURRENCY1[1]="KRW";
			INAPPCURRENCY1[2]="KRW";
			INAPPCURRENCY1[3]="KRW";
			INAPPCURRENCY1[4]="KRW";			
		}else if(Now_Store==AMAZONSTORE){
			INAPPCODE1[0]="";
			INAPPCODE1[1]="";
			INAPPCODE1[2]="";
			INAPPCODE1[3]="";
			INAPPCODE1[4]="";				
		}
	}
	/**
	 * Stores the value as given, with no check against the NETSTATE_ range of 0 to 6.
	 */
	public void setNowNetState(int f_iNetState){
		iNetState=f_iNetState;
	}
	public int getNowNetState(){
		return iNetState;
	}
	/**
	 * Stores the index as given, with no bounds check; getNowButItem returns it.
	 */
	public void setNowBuyItem(int f_iItem){
		NowBuyItemNumber=f_iItem;
	}
	public int getNowButItem(){
		return NowBuyItemNumber;
	}
}
