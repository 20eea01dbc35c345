/*
 * Collects event names and codes as interface constants, which Java makes implicitly public,
 * static and final, so other classes read them as EventNames.X or by implementing the interface.
 * Every initializer is a literal, so every field is a compile-time constant that the compiler
 * copies into each class using it. After a value changes, those classes must be recompiled or they
 * keep the old text. The readable values include page and lifecycle names, four digit-string codes
 * and a set of lowercase app_show_ and app_click_ names for motorcade screens and controls.
 */
package com.zaltatro.mobile.analytics;

public interface EventNames {

	/**
	 * The two int fields are the only numeric constants here; as constant expressions they may
	 * serve as case labels in a switch on int in another class.
	 */
	int a = 0;
	int b = 1;

	String A = "";

	String B = "";

	String C = "";

	String D = "";

	String E = "";

	String F = "";

	String G = "";

	String H = "";

	String I = "";

	String J = "";

	String K = "";

	String L = "";

	String M = "";

	String N = "";

	String O = "";

	String P = "";

	String Q = "";

	String R = "";
	String S = "";
	String T = "";
	String U = "";

	String V = "";

	String W = "";

	String X = "";

	String Y = "";

	String Z = "";

	String aA = "";

	String aB = "";

	String aC = "";

	String aD = "";

	String aE = "";

	String aF = "";

	String aG = "";

	String aH = "";

	String aI = "";

	String aJ = "";

	String aK = "";

	String aL = "";

	String aM = "";

	String aN = "";

	String aO = "";

	String aP = "";

	String aQ = "";

	String aR = "";

	String aS = "";

	String aT = "";

	String aU = "";

	String aV = "";

	String aW = "";

	String aX = "";

	String aY = "";

	String aZ = "";

	String aa = "";

	String ab = "";

	String ac = "";

	String ad = "";

	String ae = "";

	String af = "";

	String ag = "";

	String ah = "";

	String ai = "";

	String aj = "";

	String ak = "";

	String al = "";

	String am = "";

	String an = "";

	String ao = "";

	String ap = "";

	String aq = "";

	String ar = "";

	String as = "";

	String at = "";

	String au = "";

	String av = "";

	String aw = "";

	String ax = "";

	String ay = "";

	String az = "";

	/**
	 * SETUP_PAGE and SWITCH_PAGE hold snake_case values while LOGIN_SUCCESS and
	 * APP_ENTER_FOREGROUND hold camelCase ones; String equality is case sensitive, so
	 * "loginSuccess" and "loginsuccess" are different names, and a new constant must copy the
	 * exact case of its value.
	 */
	String SETUP_PAGE = "setup_page";

	String SWITCH_PAGE = "switch_page";

	String LOGIN_SUCCESS = "loginSuccess";

	String APP_ENTER_FOREGROUND = "appEnterForeground";

	String DURATION = "duration";// 时长

	String h = "";

	String i = "";

	String j = "";

	String k = "";

	String l = "";

	String m = "";

	String n = "";

	String o = "";

	String p = "";

	String q = "";

	String r = "";

	String s = "";

	String t = "";

	String u = "";

	String v = "";

	String w = "";

	String x = "";

	String y = "";

	String z = "";

	String bA = "";

	String bB = "";

	String bC = "";

	String bD = "";

	String bE = "";

	String bF = "";

	String bG = "";

	String bH = "";

	String bI = "";

	String bJ = "";

	String bK = "";

	String bL = "";

	String bM = "";

	String bN = "";

	String bO = "";

	String bP = "";

	String bQ = "";

	String bR = "";

	String bS = "";

	String bT = "";

	String bU = "";

	String bV = "";

	String bW = "";

	String bX = "";

	String bY = "";

	String bZ = "";

	String ba = "";

	String bb = "";

	String bc = "";

	String bd = "";

	String be = "";

	String bf = "";

	String bg = "";

	String bh = "";

	String bi = "";

	String bj = "";

	String bk = "";

	String bl = "";

	String bm = "";

	String bn = "";

	String bo = "";

	String bp = "";

	String bq = "";

	String br = "";

	String bs = "";

	String bt = "";

	String bu = "";

	String bv = "";

	String bw = "";

	String bx = "";

	String by = "";

	String bz = "";

	String cA = "";

	String cB = "";

	String cC = "";

	String cD = "";

	String cE = "";

	String cF = "";

	String cG = "";

	String cH = "";

	String cI = "";

	String cJ = "";

	String cK = "";

	String cL = "";

	String cM = "";

	String cN = "";

	String cO = "";

	String cP = "";

	String cQ = "";

	String cR = "";

	String cS = "";

	String cT = "";

	String cU = "";

	String cV = "";

	String cW = "";

	String cX = "";

	String cY = "";

	String cZ = "";

	String ca = "";

	String cb = "";

	String cc = "";

	String cd = "";

	String ce = "";

	String cf = "";

	String cg = "";

	String ch = "";

	String ci = "";

	String cj = "";

	String ck = "";

	String cl = "";

	String cm = "";

	String cn = "";

	String co = "";

	String cp = "";

	String cq = "";

	String cr = "";

	String cs = "";

	String ct = "";

	String cu = "";

	String cv = "";

	String cw = "";

	String cx = "";

	String cy = "";

	String cz = "";

	String dA = "";

	String dB = "";

	String dC = "";

	String dD = "";

	/**
	 * The codes are Strings, not ints, so they fit wherever a String name is expected, such as the
	 * name argument of EventTracker.track, and must be compared with equals rather than ==; the
	 * digits in each constant name match its value, e.g. CODE_8006 holds "8006".
	 */
	String CODE_8001 = "8001";

	String CODE_8002 = "8002";

	String CODE_8006 = "8006";

	String dH = "";

	String dI = "";

	String dJ = "";

	String dK = "";

	String dL = "";

	String dM = "";

	String dN = "";

	String dO = "";

	String dP = "";

	String dQ = "";

	String CODE_8022 = "8022";

	String dS = "";

	String dT = "";

	String dU = "";

	String dV = "";

	String dW = "";

	String dX = "";

	String dY = "";

	String dZ = "";

	String da = "";

	String db = "";

	String dc = "";

	String dd = "";

	String de = "";

	String df = "";

	String dg = "";

	String dh = "";

	String di = "";

	String dj = "";

	String dk = "";

	String dl = "";

	String dm = "";

	String dn = "";

	String doEvent = "";

	String dp = "";

	String dq = "";

	String dr = "";

	String ds = "";

	String dt = "";

	String du = "";

	String dv = "";

	String dw = "";

	String dx = "";

	String dy = "";

	String dz = "";

	String eA = "";

	String eB = "";

	String eC = "";

	String eD = "";

	String eE = "";

	String eF = "";

	String eG = "";

	String eH = "";

	String eI = "";

	String eJ = "";

	String eK = "";

	String eL = "";

	String eM = "";

	String eN = "";

	String eO = "";

	String eP = "";

	String eQ = "";

	String eR = "";

	String eS = "";

	String eT = "";

	String eU = "";

	String eV = "";

	String eW = "";

	String eX = "";

	String eY = "";

	String eZ = "";

	String ea = "";

	String eb = "";

	String ec = "";

	String ed = "";

	String ee = "";

	String ef = "";

	String eg = "";

	String eh = "";

	String ei = "";

	String ej = "";

	String ek = "";

	String el = "";

	String em = "";

	String en = "";

	String eo = "";

	String ep = "";

	String eq = "";

	String er = "";

	String es = "";

	String et = "";

	String eu = "";

	String ev = "";

	String ew = "";

	String ex = "";

	String ey = "";

	String ez = "";

	String fA = "";

	/**
	 * Each app_ constant name is its value upper-cased, so the value can be read off the name;
	 * most come as app_show_ and app_click_ pairs for one screen, e.g.
	 * APP_SHOW_MY_MYMOTORCADE_COMMAND and APP_CLICK_MY_MYMOTORCADE_COMMAND differ only in that
	 * word.
	 */
	String APP_SHOW_MY_MYMOTORCADE = "app_show_my_mymotorcade";

	String fC = "";

	String APP_CLICK_MY_MYMOTORCADE_NEWCREATE = "app_click_my_mymotorcade_newcreate";

	String fE = "";

	String APP_SHOW_MY_MYMOTORCADE_NEWCREATE = "app_show_my_mymotorcade_newcreate";

	String fG = "";

	String APP_CLICK_MY_MYMOTORCADE_COMMAND = "app_click_my_mymotorcade_command";

	String fI = "";

	String APP_SHOW_MY_MYMOTORCADE_COMMAND = "app_show_my_mymotorcade_command";

	String fK = "";

	/**
	 * The three clicks here share the my_newcreate_ prefix; only HANDTABLE and SPEECHPATTERN have
	 * a matching show value below, and those use my_motorcade_ rather than my_newcreate_, so a
	 * show value is not its click value with one word swapped.
	 */
	String APP_CLICK_MY_NEWCREATE_QUICKCREATE = "app_click_my_newcreate_quickcreate";

	String fM = "";

	String APP_CLICK_MY_NEWCREATE_HANDTABLE = "app_click_my_newcreate_handtable";

	String fO = "";

	String APP_CLICK_MY_NEWCREATE_SPEECHPATTERN = "app_click_my_newcreate_speechpattern";

	String fQ = "";

	String APP_SHOW_MY_MOTORCADE_HANDTABLE = "app_show_my_motorcade_handtable";

	String fS = "";

	String APP_SHOW_MY_MOTORCADE_SPEECHPATTERN = "app_show_my_motorcade_speechpattern";

	String fU = "";

	/**
	 * SEARCH has both a click and a show value; NAVIGATION, next, has only a click value among
	 * these constants.
	 */
	String APP_CLICK_MY_MOTORCADE_SEARCH = "app_click_my_motorcade_search";

	String fW = "";

	String APP_SHOW_MY_MOTORCADE_SEARCH = "app_show_my_motorcade_search";

	String fY = "";

	String APP_CLICK_MY_MOTORCADE_NAVIGATION = "app_click_my_motorcade_navigation";

	String fa = "";

	String fb = "";

	String fc = "";

	String fd = "";

	String fe = "";

	String ff = "";

	String fg = "";

	String fh = "";

	String fi = "";

	String fj = "";

	String fk = "";

	String fl = "";

	String fm = "";

	String fn = "";

	String fo = "";

	String fp = "";

	String fq = "";

	String fr = "";

	String fs = "";

	String ft = "";

	String fu = "";

	String fv = "";

	String fw = "";

	String fx = "";

	String fy = "";

	/**
	 * This click belongs with APP_SHOW_MY_MYMOTORCADE far above; the position of a field in the
	 * interface has no effect, only its name and value matter.
	 */
	String APP_CLICK_MY_MYMOTORCADE = "app_click_my_mymotorcade";

	String gA = "";

	String gB = "";

	String gC = "";

	String gD = "";

	String gE = "";

	String gF = "";

	String gG = "";

	String gH = "";

	String gI = "";

	String gJ = "";

	String gK = "";

	String gL = "";

	String gM = "";

	String gN = "";

	String gO = "";

	String gP = "";

	String gQ = "";

	String gR = "";

	String gS = "";

	String gT = "";

	String gU = "";

	String gV = "";

	String gW = "";

	String gX = "";

	String gY = "";

	String gZ = "";

	String ga = "";

	/**
	 * The INVITE group has a plain click and show value plus two clicks with a channel suffix,
	 * _wechat and _addressbook.
	 */
	String APP_CLICK_MY_MOTORCADE_INVITE = "app_click_my_motorcade_invite";

	String gc = "";

	String APP_SHOW_MY_MOTORCADE_INVITE = "app_show_my_motorcade_invite";

	String ge = "";

	String APP_CLICK_MY_MOTORCADE_INVITE_WECHAT = "app_click_my_motorcade_invite_wechat";

	String gg = "";

	String APP_CLICK_MY_MOTORCADE_INVITE_ADDRESSBOOK = "app_click_my_motorcade_invite_addressbook";

	String gi = "";

	/**
	 * These values write motorcadeinfo as one word, so "app_show_my_motorcadeinfo" starts with
	 * "app_show_my_motorcade" but does not match a prefix test for "app_show_my_motorcade_".
	 */
	String APP_SHOW_MY_MOTORCADEINFO = "app_show_my_motorcadeinfo";

	String gk = "";

	/**
	 * Both MOTORCADEINFO click values are the click prefix plus the one-word screen name and a
	 * suffix, _dissolution or _delete.
	 */
	String APP_CLICK_MY_MOTORCADEINFO_DISSOLUTION = "app_click_my_motorcadeinfo_dissolution";

	String gm = "";

	String APP_CLICK_MY_MOTORCADEINFO_DELETE = "app_click_my_motorcadeinfo_delete";

	String go = "";

	String gp = "";

	String gq = "";

	String gr = "";

	String gs = "";

	String gt = "";

	String gu = "";

	String gv = "";

	String gw = "";

	String gx = "";

	String gy = "";

	String gz = "";

	String hA = "";

	String hB = "";

	String hC = "";

	String hD = "";

	String hE = "";

	String hF = "";

	String hG = "";

	String hH = "";

	String hI = "";

	String hJ = "";

	String hK = "";

	String hL = "";

	String hM = "";

	String hN = "";

	String hO = "";

	String hP = "";

	String hQ = "";

	String hR = "";

	String hS = "";

	String hT = "";

	String hU = "";

	String hV = "";

	String hW = "";

	String hX = "";

	String hY = "";

	String hZ = "";

	String ha = "";

	String hb = "";

	String hc = "";

	String hd = "";

	String he = "";

	String hf = "";

	String hg = "";

	String hh = "";

	String hi = "";

	String hj = "";

	String hk = "";

	String hl = "";

	String hm = "";

	String hn = "";

	String ho = "";

	String hp = "";

	String hq = "";

	String hr = "";

	String hs = "";

	String ht = "";

	String hu = "";

	String hv = "";

	String hw = "";

	String hx = "";

	String hy = "";

	String hz = "";

	String ia = "";

	String ib = "";

	String ic = "";

	String id = "";

	String ie = "";

	String ifEvent = "";

	String ig = "";

	String ih = "";

	String ii = "";

}
