/*
 * Sends a plain-text log mail. It fills a MailSenderInfo with a fixed server, port, login and
 * addresses, builds the subject from the logged-in user's login name, hands it to
 * SimpleMailSender.sendTextMail and prints whether that call returned true.
 */
package com.dallavik.ebus.apax.utils.email;

import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

public class MailSend {
	public static void sendMailByJavaMail(String content){
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost("smtp.qq.com");
		mailInfo.setMailServerPort("25");
		mailInfo.setValidate(true);
		mailInfo.setUserName("sender@mail.example");
		mailInfo.setPassword("YOUR_MAIL_PASSWORD");
		mailInfo.setFromAddress("sender@mail.example");
		mailInfo.setToAddress("recipient@mail.example");
		// The subject embeds the login name, with "发布" passed to DataUtils.nullStrToStr as the
		// alternative text.
		mailInfo.setSubject("android日志("+DataUtils.nullStrToStr(LitePaulUtils.getInstance().getUserInfo().getLoginName(),
				"发布")+"V2.1.0)");
		mailInfo.setContent(content);
		SimpleMailSender sender = new SimpleMailSender();
		System.out.println("邮件发送中");
		if (sender.sendTextMail(mailInfo)) {
			// 邮件发送成功
			System.out.println("邮件已发送");
		} else {
			// 邮件发送失败
			System.out.println("邮件未发送");
		}
	}

}
