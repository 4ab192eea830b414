// Stand-in for the user and licence server's client library: a signed-in user as the sign-in service answers it.
package uk.co.moviestorm.msdb.domain.user;

import com.thoughtworks.xstream.XStream;

import java.security.MessageDigest;
import java.util.Date;

public class User {

    private String name;
    private Date expiresDate;

    public User(String name, Date expiresDate) {
        this.name = name;
        this.expiresDate = expiresDate;
    }

    public String getName() {
        return name;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    public String getSignedObjectXML() {
        return new XStream().toXML(this);
    }

    public byte[] getSignedObjectSig() {
        try {
            return MessageDigest.getInstance("SHA-256").digest(getSignedObjectXML().getBytes("UTF-8"));
        } catch (Exception X) {
            throw new IllegalStateException(X);
        }
    }
}
