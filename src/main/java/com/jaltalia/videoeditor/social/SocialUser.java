package com.jaltalia.videoeditor.social;

/**
 * A user signed in through Facebook or Twitter. socialType is "T" for Twitter and stays null for
 * Facebook; gender is given by Facebook only.
 */
public class SocialUser {
    String id, name, emailId, gender, socialType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    @Override
    public String toString() {
        return "id=" + id + ",name=" + name + ",emailId=" + emailId + ",gender=" + gender + ",socialType=" + socialType;
    }
}
