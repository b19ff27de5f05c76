/*
 * A sign-in answer: the status fields of RegisterResponse plus a QR image URL, with the user id
 * nested as session, auth, user. Any link of that chain may be null, so each must be checked
 * before going deeper.
 */
package com.br.lorlarex.models;

public class LoginResult extends RegisterResponse {

    private Session session;
    private String qrImageUrl;

    public Session getSession() {
        return session;
    }

    public String getQrImageUrl() {
        return qrImageUrl;
    }

    public static class Session {
        private Auth auth;

        public Auth getAuth() {
            return auth;
        }
    }

    public static class Auth {
        private User user;

        public User getUser() {
            return user;
        }
    }

    public static class User {
        private String id;

        public String getId() {
            return id;
        }
    }
}
