package fr.mivaro.lapostemobile.model;

/**
 * DataTempInscription1.java
 */
public class DataTempInscription1 {
	
	/**
	 * mEdtNom.
	 */
	public String mEdtNom;
	/**
	 * mEdtPrenom.
	 */
	public String mEdtPrenom;

	/**
	 * mEdtEmail.
	 */
	public String mEdtEmail;
	/**
	 * mEdtEmailConfirm.
	 */
	public String mEdtEmailConfirm;
	/**
	 * mEdtPass.
	 */
	public String mEdtPass;
	/**
	 * mEdtPassConfirm.
	 */
	public String mEdtPassConfirm;
	/**
	 * mEdtMobile.
	 */
	public String mEdtMobile;
	/**
	 * textSelected_Day.
	 */
	public String textSelected_Day = "";
	/**
	 * textSelected_Month.
	 */
	public String textSelected_Month = "";
	/**
     * textSelected_Year.
     */
	public String textSelected_Year = "";
	/**
	 * Radio group civilite.
	 */
	public int mRadGroupCivilite;
	/**
     * chkAccepte_1.
     */
	public boolean mChkAccepte_1;
	/**
	 * chkAccepte_2.
	 */
	public boolean mChkAccepte_2;
	/**
	 * chkAccepte_3.
	 */
	public boolean mChkAccepte_3;
}
