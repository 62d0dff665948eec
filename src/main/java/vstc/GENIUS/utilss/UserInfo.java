/*
 * Serializable holder for a user's profile strings: nickname, bound phone, email, binding, avatar
 * and third-party account. Each field has a plain getter and setter with no checks.
 */
package vstc.GENIUS.utilss;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String nickName;
	private String bindTel;
	private String email;
	private String binding;
	private String avatar;
	private String thirdAccount;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBindTel() {
		return bindTel;
	}

	public void setBindTel(String bindTel) {
		this.bindTel = bindTel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getThirdAccount() {
		return thirdAccount;
	}

	public void setThirdAccount(String thirdAccount) {
		this.thirdAccount = thirdAccount;
	}

	/**
	 * String concatenation prints unset fields as the text null, for example "nickName=null".
	 */
	@Override
	public String toString() {
		return "UserInfo[" +
				"nickName=" + nickName +
				",bindTel=" + bindTel +
				",email=" + email +
				",binding=" + binding +
				",avatar=" + avatar +
				",thirdAccount=" + thirdAccount +
				"]";
	}

}
