/*
 * Builds and sends an HTML mail through JavaMail. The caller fills a MultiMailSenderInfo through
 * its setters. sendMailtoMultiReceiver turns that info into SMTP session properties, an optional
 * password authenticator, and a MimeMessage addressed to the merged list of receivers with
 * duplicates removed. The send runs on the calling thread. A messaging failure is printed and
 * returned as false, not thrown.
 */
package com.solbevio.code.business.javamail;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail over SMTP (JavaMail) to several receivers at once.
 */
public class MultiMailsender {

    /**
     * SMTP server, sender account and the mail to send.
     */
    public static class MultiMailSenderInfo {
        private String mailServerHost;
        /**
         * Kept as a string because it goes straight into the session properties.
         */
        private String mailServerPort;
        /**
         * When true, the session requests SMTP login with the user name and password below; when
         * false they are not used.
         */
        private boolean validate;
        private String userName;
        private String password;
        private String fromAddress;
        private String toAddress;
        private String subject;
        private String content;
        /**
         * Extra addresses added after toAddress; a null array is allowed.
         */
        private String[] receivers;

        public void setMailServerHost(String mailServerHost) {
            this.mailServerHost = mailServerHost;
        }

        public void setMailServerPort(String mailServerPort) {
            this.mailServerPort = mailServerPort;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public void setToAddress(String toAddress) {
            this.toAddress = toAddress;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReceivers(String[] receivers) {
            this.receivers = receivers;
        }
    }

    /**
     * Sends the content as HTML to the to-address and every receiver, each address once, logging
     * in to the server when validate is set. Blocks; returns whether the server took the mail.
     */
    public static boolean sendMailtoMultiReceiver(final MultiMailSenderInfo info) {
        Properties props = new Properties();
        props.put("mail.smtp.host", info.mailServerHost);
        props.put("mail.smtp.port", info.mailServerPort);
        // Stored as the text true or false, the string form JavaMail reads from Properties.
        props.put("mail.smtp.auth", String.valueOf(info.validate));
        Authenticator authenticator = null;
        if (info.validate) {
            // Built only when validation is on; JavaMail asks it for the credentials when it logs
            // in.
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(info.userName, info.password);
                }
            };
        }
        // Keeps insertion order and drops repeats, so toAddress comes first and an address given
        // twice is added once. Example: toAddress A with receivers {B, A} gives A, B.
        Set<String> addresses = new LinkedHashSet<String>();
        if (info.toAddress != null) {
            addresses.add(info.toAddress);
        }
        if (info.receivers != null) {
            for (String receiver : info.receivers) {
                addresses.add(receiver);
            }
        }
        try {
            // A new session is built on each call; the null authenticator is passed as is when
            // auth is off.
            MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
            message.setFrom(new InternetAddress(info.fromAddress));
            for (String address : addresses) {
                // Every address goes in the TO field, so each receiver sees all the others.
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
            }
            message.setSubject(info.subject, "UTF-8");
            message.setSentDate(new Date());
            // The html subtype sends the body as text/html in UTF-8, the same charset as the
            // subject.
            message.setText(info.content, "UTF-8", "html");
            // Blocks until the server accepts or rejects the mail. A malformed address from an
            // InternetAddress constructor also ends in the catch below, since AddressException is
            // a MessagingException.
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }
}
