package unnamed;

public class GuideFragment {}
