/*
 * Builds the app's single logic registry. getInstance lazily creates one LogicBuilder, and its
 * init registers six logic implementations, each keyed by its interface class. All six are built
 * with the same context and one shared IServiceSender, so login, user, other, main, charger and
 * pay logic all send through that sender.
 */
package org.welvelio.chargingpile.logic;

import android.content.Context;

import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.component.service.app.ServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogicBuilder;
import org.welvelio.chargingpile.logic.LoginModel.LoginLogic;
import org.welvelio.chargingpile.logic.User.UserLogic;
import org.welvelio.chargingpile.logic.main.ChargeLogic;
import org.welvelio.chargingpile.logic.main.MainLogic;
import org.welvelio.chargingpile.logic.other.OtherLogic;
import org.welvelio.chargingpile.logic.pay.IPayLogic;
import org.welvelio.chargingpile.logic.pay.PayLogic;
import org.welvelio.chargingpile.ui.LoginModel.ILoginLogic;
import org.welvelio.chargingpile.ui.main.IChargerLogic;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.other.IOtherLogic;
import org.welvelio.chargingpile.ui.user.IUserLogic;

/**
 * 业务逻辑创建者
 */

public class LogicBuilder extends BaseLogicBuilder {
	/**
	 * Typed as the base builder; set once by getInstance and never reset here.
	 */
	private static BaseLogicBuilder instance; // 单例模式

	protected LogicBuilder(Context context) {
		super(context);
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance. Only the first call's
	 * context is used; the context argument of later calls is ignored.
	 */
	public static synchronized BaseLogicBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new LogicBuilder(context);
		}
		return instance;
	}

	/**
	 * Delegates to registerAllLogics with the context it receives.
	 */
	@Override
	protected void init(Context context) {
		registerAllLogics(context);
	}

	private void registerAllLogics(Context context) {

	    Class<ILoginLogic> loginIntarface = ILoginLogic.class;
		// One sender is obtained here and handed to every logic below.
		IServiceSender senderservice = ServiceSender.getIServiceSender(context);
	    LoginLogic loglogic = new LoginLogic(context, senderservice);
	    registerLogic(loginIntarface, loglogic);
	    
	    Class<IUserLogic> userIntarface = IUserLogic.class;
	    UserLogic userlogic = new UserLogic(context, senderservice);
	    registerLogic(userIntarface, userlogic);
	    
	    Class<IOtherLogic> othersIntarface = IOtherLogic.class;
	    OtherLogic otherlogic = new OtherLogic(context, senderservice);
	    registerLogic(othersIntarface, otherlogic);

	    Class<IMainLogic> mainIntarface = IMainLogic.class;
	    MainLogic mainlogic = new MainLogic(context, senderservice);
	    registerLogic(mainIntarface, mainlogic);

	    Class<IChargerLogic> chargerIntarface = IChargerLogic.class;
	    ChargeLogic chargerlogic = new ChargeLogic(context, senderservice);
	    registerLogic(chargerIntarface, chargerlogic);
	    
	    Class<IPayLogic> payIntarface = IPayLogic.class;
	    PayLogic paylogic = new PayLogic(context, senderservice);
	    registerLogic(payIntarface, paylogic);
	}
}
