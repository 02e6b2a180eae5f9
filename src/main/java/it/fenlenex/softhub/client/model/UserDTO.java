/*
 * Carries one employee's identity and profile fields: sub, names, contacts, nickname, birthday,
 * gender, office id and greeting preference. It also holds a client-side flag. All fields have
 * plain getters and setters with no validation, so office may not match any SedeDTO and
 * greetingNotify may be neither 0 nor 1.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;

/**
 * An employee; birthday is yyyy-MM-dd, office is the id of the user's SedeDTO, greetingNotify is
 * 0 off or 1 on.
 */
public class UserDTO implements Serializable {

    private String sub;
    private String name;
    private String lastname;
    private String email;
    private String phone;
    private String nickname;
    /**
     * yyyy-MM-dd text sorts chronologically. Substring(5), for example, turns "1990-05-17" into
     * "05-17" for day-month comparison.
     */
    private String birthday;
    private String gender;
    /**
     * Long, matching SedeDTO.id, so Long.equals compares them directly. == on the two boxed values
     * compares references, not numbers.
     */
    private Long office;
    /**
     * Held as a boxed Long rather than a boolean, so null is a third possible state beside 0 and
     * 1.
     */
    private Long greetingNotify;
    /**
     * Client-only mark set by the adapters; never sent or stored.
     */
    private transient boolean fromAdapter;

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getOffice() {
        return office;
    }

    public void setOffice(Long office) {
        this.office = office;
    }

    public Long getGreetingNotify() {
        return greetingNotify;
    }

    public void setGreetingNotify(Long greetingNotify) {
        this.greetingNotify = greetingNotify;
    }

    public boolean isFromAdapter() {
        return fromAdapter;
    }

    public void setFromAdapter(boolean fromAdapter) {
        this.fromAdapter = fromAdapter;
    }
}
