/*
 * Holds process-wide user session state: static flags for the login and registration flow, plus a
 * lazily created singleton. The singleton carries the current user profile, a separate working
 * copy of it, and the menu, module and common configuration objects. The list and common-model
 * getters reload from GetHelper with the stored context whenever the field is null, and every menu
 * lookup goes through getLstMenu so it gets that reload too. Lookups are linear scans that return
 * the first match or a fallback such as null, an empty string or a default constant.
 */
package fr.mivaro.lapostemobile.system;

import android.content.Context;
import android.graphics.Typeface;

import fr.mivaro.lapostemobile.model.CommonModel;
import fr.mivaro.lapostemobile.model.InscriptionUserModel;
import fr.mivaro.lapostemobile.model.MenuModel;
import fr.mivaro.lapostemobile.model.ModuleModel;
import fr.mivaro.lapostemobile.pvxmlparse.UserObject;
import fr.mivaro.lapostemobile.service.GetHelper;

import java.util.List;

public class UserSetting {

  public static boolean loginInApp = false;
  /**
   * Created on first getInstance call with the no-argument constructor.
   */
  private static UserSetting instance;
  public static boolean justDeconnect = false;

  public static InscriptionUserModel inscriptionUser = null;
  public static boolean goConnectedFromMain = true;

  public static boolean userInfoChange;

  /*  Info User  */
  private UserObject userInfo = null;
  /**
   * Filled by duplicatUserInfo as a separate object, so assigning its fields does not change the
   * object held in userInfo.
   */
  private UserObject infoPersonnelTempData;
  public static String userType;

  public static boolean loginInAppFromRegister;

  /* FIN */

  private List<ModuleModel> lstModules;

  private List<MenuModel> lstMenu;
  private CommonModel commonModel;

  /**
   * Passed to GetHelper when a list or the common model must be reloaded; it is set only by the
   * one-argument constructor.
   */
  private Context mContext;

  public UserSetting() {
  }

  public UserSetting(Context context) {
    mContext = context;
  }

  /**
   * Synchronized so that concurrent first calls cannot each create their own instance.
   */
  public static synchronized UserSetting getInstance() {
    if (instance == null) {
      instance = new UserSetting();
    }
    return instance;
  }

  public UserObject getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(UserObject userInfo) {
    this.userInfo = userInfo;
  }

  public UserObject getInfoPersonnelTempData() {
    return infoPersonnelTempData;
  }

  public void setInfoPersonnelTempData(UserObject infoPersonnelTempData) {
    this.infoPersonnelTempData = infoPersonnelTempData;
  }

  /**
   * Replaces any previous working copy with a new UserObject holding the listed fields of
   * userInfo; field values are assigned, not deep-copied, and userInfo must be non-null. Fields of
   * UserObject not listed here keep the defaults of a fresh object.
   */
  public void duplicatUserInfo() {
    infoPersonnelTempData = new UserObject();

    infoPersonnelTempData.uid = userInfo.uid;
    infoPersonnelTempData.customerId = userInfo.customerId;
    infoPersonnelTempData.title = userInfo.title;
    infoPersonnelTempData.name = userInfo.name;
    infoPersonnelTempData.firstName = userInfo.firstName;
    infoPersonnelTempData.acceptEmailsFromLaPoste = userInfo.acceptEmailsFromLaPoste;
    infoPersonnelTempData.acceptEmailsFromPartners = userInfo.acceptEmailsFromPartners;
    infoPersonnelTempData.acceptSmsFromLaPoste = userInfo.acceptSmsFromLaPoste;
    infoPersonnelTempData.acceptTermsOfUse = userInfo.acceptTermsOfUse;
    infoPersonnelTempData.address_sna1 = userInfo.address_sna1;
    infoPersonnelTempData.address_sna2 = userInfo.address_sna2;
    infoPersonnelTempData.address_sna3 = userInfo.address_sna3;
    infoPersonnelTempData.address_sna4 = userInfo.address_sna4;
    infoPersonnelTempData.address_sna5 = userInfo.address_sna5;
    infoPersonnelTempData.locality = userInfo.locality;
    infoPersonnelTempData.postalCode = userInfo.postalCode;
    infoPersonnelTempData.countryIsoCode = userInfo.countryIsoCode;
    infoPersonnelTempData.mascadiaState = userInfo.mascadiaState;
    infoPersonnelTempData.phoneNumber = userInfo.phoneNumber;
    infoPersonnelTempData.birthDate = userInfo.birthDate;
    infoPersonnelTempData.countryIsoName = userInfo.countryIsoName;
  }

  public List<MenuModel> getLstMenu() {
    // A null list, including one cleared through setLstMenu(null), is rebuilt on the next call.
    if (lstMenu == null) {
      lstMenu = GetHelper.reloadListMenuWhenLeakRAM(mContext);
    }
    return lstMenu;
  }

  public void setLstMenu(List<MenuModel> lstMenu) {
    this.lstMenu = lstMenu;
  }

  public List<ModuleModel> getLstModules() {
    if (lstModules == null) {
      lstModules = GetHelper.reloadListModuleWhenLeakRAM(mContext);
    }
    return lstModules;
  }

  public void setLstModules(List<ModuleModel> lstModules) {
    this.lstModules = lstModules;
  }

  public CommonModel getCommonModel() {
    if (commonModel == null) {
      commonModel = GetHelper.reloadComonModleWhenLeakRAM(mContext);
    }
    return commonModel;
  }

  public void setCommonModel(CommonModel commonModel) {
    this.commonModel = commonModel;
  }

  /* BEGIN FONT ZONE */
  public Typeface getTypeface(Context context) {
    // Creates a new Typeface from the asset file on each call; nothing is cached, and the same
    // applies to the bold and medium variants.
    return Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.otf");
  }

  public Typeface getBoldTypeface(Context context) {
    return Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Bold.ttf");
  }

  public Typeface getMediumTypeface(Context context) {
    return Typeface.createFromAsset(context.getAssets(), "fonts/ufonts.com_din_medium.ttf");
  }
  /*END FONT ZONE*/

  public MenuModel getMenuById(String menuId) {
    // Returns the first entry whose id equals menuId in list order; later duplicates are never
    // reached, and null means no match.
    List<MenuModel> m_lstMenu = getLstMenu();
    for (int i = 0; i < m_lstMenu.size(); i++) {
      if (m_lstMenu.get(i).getId().equals(menuId)) {
        return m_lstMenu.get(i);
      }
    }

    return null;
  }

  public MenuModel getMainMenuByAppId(String appId) {
    List<MenuModel> m_lstMenu = getLstMenu();
    for (int i = 0; i < m_lstMenu.size(); i++) {
      // Only top-level entries (level "0") with a non-null appId can match; the null check comes
      // first so equals is never called on a missing appId.
      if (m_lstMenu.get(i).getLevel().equals("0") && m_lstMenu.get(i).getAppId() != null && m_lstMenu
          .get(i).getAppId().equals(appId)) {
        return m_lstMenu.get(i);
      }
    }

    return null;
  }

  public MenuModel getMenuByParentId(String parentId) {
    List<MenuModel> m_lstMenu = getLstMenu();
    for (int i = 0; i < m_lstMenu.size(); i++) {
      // Returns the first entry whose parent is parentId, which is the first child in list order
      // rather than the parent itself.
      if (m_lstMenu.get(i).getParent().equals(parentId)) {
        return m_lstMenu.get(i);
      }
    }

    return null;
  }

  public MenuModel getParentMenu(String parentId) {
    List<MenuModel> m_lstMenu = getLstMenu();
    for (int i = 0; i < m_lstMenu.size(); i++) {
      if (m_lstMenu.get(i).getId().equals(parentId)) {
        return m_lstMenu.get(i);
      }
    }

    return null;
  }

  public String getParentId(String curId) {
    // curId must exist in the menu list, since the result of getMenuById is used without a null
    // check.
    MenuModel m_menuModel = getMenuById(curId);
    return m_menuModel.getParent();
  }

  public String getParentIdOrRootId(String curId) {
    MenuModel m_menuModel = getMenuById(curId);
    // An empty parent marks a root entry, so the id itself is returned: parent "" for id "5" gives
    // "5", while parent "2" gives "2".
    return !m_menuModel.getParent().equals("") ? m_menuModel.getParent() : curId;
  }

  public String getHomeId() {
    List<MenuModel> m_lstMenu = getLstMenu();

    // A null list gives "", while a list without an "Accueil" entry gives the fixed fallback id
    // below.
    if (m_lstMenu != null) {
      for (int i = 0; i < m_lstMenu.size(); i++) {
        if (m_lstMenu.get(i).getText().equals("Accueil")) {
          return m_lstMenu.get(i).getId();
        }
      }
      return "1679810017";
    } else {
      return "";
    }
  }

  public String getHomeViewUrl() {
    List<MenuModel> m_lstMenu = getLstMenu();

    // Uses the same "Accueil" match as getHomeId, falling back to a fixed relative view path.
    for (int i = 0; i < m_lstMenu.size(); i++) {
      if (m_lstMenu.get(i).getText().equals("Accueil")) {
        return m_lstMenu.get(i).getUrl();
      }
    }
    return "views/homepage.html";
  }

  public String getHomeAppId() {
    List<MenuModel> m_lstMenu = getLstMenu();

    for (int i = 0; i < m_lstMenu.size(); i++) {
      if (m_lstMenu.get(i).getText().equals("Accueil")) {
        return m_lstMenu.get(i).getAppId();
      }
    }
    return "app_1";
  }

  public String getRootIdBaseUrlViews(String urlViews) {
    List<MenuModel> m_lstMenu = getLstMenu();
    for (int i = 0; i < m_lstMenu.size(); i++) {
      // A level "0" match returns its own id and a level "1" match returns its parent, so both
      // resolve to the root id. A match at any other level is skipped and the scan continues; no
      // usable match gives "".
      if (m_lstMenu.get(i).getUrl().equals(urlViews)) {
        if (m_lstMenu.get(i).getLevel().equals("0")) {
          return m_lstMenu.get(i).getId();
        } else if (m_lstMenu.get(i).getLevel().equals("1")) {
          return m_lstMenu.get(i).getParent();
        }
      }
    }
    return "";
  }

  public String getRootIdBaseAppName(String url) {
    List<MenuModel> m_lstMenu = getLstMenu();
    for (int i = 0; i < m_lstMenu.size(); i++) {
      // Compares each entry's appId with the argument; entries with a null or empty appId are
      // skipped.
      if (m_lstMenu.get(i).getAppId() != null && !m_lstMenu.get(i).getAppId().isEmpty() && m_lstMenu
          .get(i).getAppId().equals(url)) {
        return m_lstMenu.get(i).getId();
      }
    }
    return "";
  }



  public ModuleModel getModuleByName(String moduleName) {
    List<ModuleModel> mLstModule = getLstModules();

    for (ModuleModel module : mLstModule) {
      // Matches on the module's ref and returns the first hit, or null when none matches.
      if (module.getRef().equals(moduleName)) {
        return module;
      }
    }
    return null;
  }
}
