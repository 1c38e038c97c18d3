/*
 * Holds one chat line: a user name, a comment and a like count, set by the three-argument
 * constructor; the no-argument one leaves them null and zero.
 */
package model;

public class FakeChat {
    private String userName, comment;
    private int numOfLikes;

    public FakeChat() {

    }

    public FakeChat(String name, String msg, int numOfLikes) {
        this.userName = name;
        this.comment = msg;
        this.numOfLikes = numOfLikes;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }

    public int getNumOfLikes() {
        return numOfLikes;
    }

}
