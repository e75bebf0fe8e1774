package cn.belvatix.be.model.bodystatus;

/**
 * Base of the body-status records of a day (symptoms, mucus, mood, ...); the record's kind is its subclass.
 */
public class BodyStatusDetail {
}
