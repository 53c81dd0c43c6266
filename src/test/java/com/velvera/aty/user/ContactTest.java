/*
 * Checks that the contact buttons, including the login screen's forgotten-password link, each dial
 * their own number through HouseDetailTest's contact helper.
 */
package com.velvera.aty.user;

import static com.velvera.aty.main.HouseDetailTest.contact;

import com.velvera.AppCase;
import com.velvera.R;

import org.junit.Test;

public class ContactTest extends AppCase {

	@Test
	public void eachCallButtonDialsItsNumber() {
		contact(start(LoginAty.class, intent(LoginAty.class)), R.id.login_tv_fpw, "4008201234");
		ContactUsActivity c = start(ContactUsActivity.class, intent(ContactUsActivity.class));
		contact(c, R.id.contact_1, "4008201234");
		contact(c, R.id.contact_2, "02150001234");
		contact(c, R.id.contact_3, "+12065550100");
	}
}
